package com.prideto.rts.game.units.spatial;

import android.graphics.Rect;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameMath;
import com.prideto.rts.gameFramework.utility.UnitArrayList;

/** The units sorted into square cells, rebuilt each frame, for fast searches by area. */
public class UnitGrid
{
	public static final float cellSize = 100;

	public final GridCell[][] cells;
	public final Rect tempRect = new Rect();
	public final UnitArrayList tempResults = new UnitArrayList();
	public final UnitArrayList results = new UnitArrayList();

	public UnitGrid(float worldWidth, float worldHeight)
	{
		// A 2000-pixel world gives 20 columns; ceil covers a partial last cell.
		int columns = (int) Math.ceil(worldWidth / cellSize);
		int rows = (int) Math.ceil(worldHeight / cellSize);
		cells = new GridCell[columns][rows];
		for (int x = 0; x < columns; x++)
		{
			for (int y = 0; y < rows; y++)
			{
				cells[x][y] = new GridCell();
			}
		}
	}

	/**
	 * Positions change every frame, so this must run before any search in the frame.
	 */
	public void rebuild()
	{
		for (GridCell[] column : cells)
		{
			for (GridCell cell : column)
			{
				cell.bucket.units.clear();
			}
		}
		for (Unit u : Unit.allUnits)
		{
			// Each unit goes into exactly one cell.
			cells[toCellX(u.posX)][toCellY(u.posY)].bucket.units.addUnit(u);
		}
	}

	/** Clamped to the grid, so a point off the map falls in an edge cell. */
	public int toCellX(float x)
	{
		// The cast truncates towards 0, so -50 gives cell 0 even before clamping.
		return clamp((int) (x / cellSize), cells.length - 1);
	}

	public int toCellY(float y)
	{
		// Needs at least one column.
		return clamp((int) (y / cellSize), cells[0].length - 1);
	}

	static int clamp(int v, int max)
	{
		return v < 0 ? 0 : (v > max ? max : v);
	}

	/** Adds to out every unit within range of the point. */
	public void getUnitsInRange(float x, float y, float range, UnitArrayList out)
	{
		// The cells cover the square around the point; the distance test then trims it to a
		// circle.
		for (int cx = toCellX(x - range); cx <= toCellX(x + range); cx++)
		{
			for (int cy = toCellY(y - range); cy <= toCellY(y + range); cy++)
			{
				UnitArrayList units = cells[cx][cy].bucket.units;
				for (int i = 0; i < units.count; i++)
				{
					Unit u = units.items[i];
					if (GameMath.distanceSquared(x, y, u.posX, u.posY) <= range * range)
					{
						out.addUnit(u);
					}
				}
			}
		}
	}
}
