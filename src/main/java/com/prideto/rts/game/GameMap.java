package com.prideto.rts.game;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameMath;

public class GameMap
{
	/**
	 * Pixels per tile: a 100 by 100 map spans 2000 by 2000.
	 */
	public static final int tileSize = 20;
	/** How far a unit sees, for the fog. */
	public static final float sightRange = 200;

	public final int width;
	public final int height;
	/** Land where false, water where true. */
	public final boolean[][] water;
	/**
	 * Output of toTile, overwritten by each call.
	 */
	public int tileX;
	public int tileY;

	public GameMap(int width, int height)
	{
		this.width = width;
		this.height = height;
		// Indexed [x][y].
		water = new boolean[width][height];
	}

	/** Sets tileX and tileY to the tile under the point, which may lie outside the map. */
	public void toTile(float x, float y)
	{
		// floor, not a cast, so a point at x = -5 gives tile -1, not 0.
		tileX = (int) Math.floor(x / tileSize);
		tileY = (int) Math.floor(y / tileSize);
	}

	public boolean contains(int tx, int ty)
	{
		return tx >= 0 && ty >= 0 && tx < width && ty < height;
	}

	/** True where a living unit of the team, or of an ally, sees the point. */
	public boolean isVisible(float x, float y, Team team)
	{
		for (Unit u : Unit.allUnits)
		{
			// Squared distances avoid a root; 200 * 200 = 40000. A unit with no team is never an
			// ally.
			if (!u.dead && team.isAllyOf(u.team) && GameMath.distanceSquared(x, y, u.posX, u.posY) <= sightRange * sightRange)
			{
				return true;
			}
		}
		return false;
	}
}
