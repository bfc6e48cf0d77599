package com.prideto.rts.gameFramework.utility;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prideto.rts.game.GameMap;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.graphics.GameImage;

public final class GameUtils
{
	static final Rect src = new Rect();
	static final RectF dst = new RectF();

	/** The unit leaves its transport and is active in the world again. */
	public static void releaseUnit(Unit unit, Unit transport)
	{
		// The transport's own state is left as it is.
		unit.transport = null;
		unit.active = true;
	}

	public static boolean isWater(float x, float y)
	{
		GameMap map = GameEngine.getInstance().map;
		// toTile puts its result in map.tileX and map.tileY, which the next line reads.
		map.toTile(x, y);
		// contains is checked first, so a point off the map counts as land and never indexes past
		// the array.
		return map.contains(map.tileX, map.tileY) && map.water[map.tileX][map.tileY];
	}

	/**
	 * Draws cell index of the sheet, counted left to right and then top to bottom, centred at
	 * (x, y - z), turned to facing and scaled by size. An index past the sheet, or -1, wraps round,
	 * so a one-cell image shows whatever index it is drawn with.
	 */
	public static void drawSprite(GameImage image, float x, float y, float z, float facing, float size, Paint paint, int cellWidth, int cellHeight, int index)
	{
		int columns = image.width / cellWidth;
		// floorMod keeps negative indexes in range: on a 4 by 2 sheet, -1 becomes 7, the last
		// cell.
		index = Math.floorMod(index, columns * (image.height / cellHeight));
		int cellX = (index % columns) * cellWidth;
		int cellY = (index / columns) * cellHeight;
		src.set(cellX, cellY, cellX + cellWidth, cellY + cellHeight);
		float halfW = cellWidth * size / 2;
		float halfH = cellHeight * size / 2;
		// dst is centred on the origin, so the rotation turns the sprite about its own centre.
		dst.set(-halfW, -halfH, halfW, halfH);

		Canvas canvas = GameEngine.getInstance().graphics.canvas;
		// save and restore keep the translate and rotate from reaching later draws.
		canvas.save();
		// A higher z draws the sprite further up the screen.
		canvas.translate(x, y - z);
		canvas.rotate(facing);
		canvas.drawBitmap(image.bitmap, src, dst, paint);
		canvas.restore();
	}
}
