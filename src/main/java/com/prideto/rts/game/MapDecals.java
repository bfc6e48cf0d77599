/*
 * Keeps every ground mark in one shared list, which a new GameEngine empties. add appends a mark,
 * and drawAll paints each one as the same translucent dark circle of radius 60.
 */
package com.prideto.rts.game;

import android.graphics.Paint;

import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.utility.ObjectList;

import java.util.Iterator;

/** Scorch marks left on the ground, drawn under the units. */
public class MapDecals
{
	public static final ObjectList decals = new ObjectList();
	static final Paint scorchPaint = new Paint();

	static
	{
		scorchPaint.setARGB(140, 40, 30, 20);
		scorchPaint.setAntiAlias(true);
	}

	public final float x;
	public final float y;
	public final DecalType type;

	MapDecals(float x, float y, DecalType type)
	{
		this.x = x;
		this.y = y;
		this.type = type;
	}

	public static void add(float x, float y, DecalType type)
	{
		decals.add(new MapDecals(x, y, type));
	}

	public static void drawAll(GameEngine game)
	{
		for (Iterator it = decals.iterator(); it.hasNext();)
		{
			MapDecals d = (MapDecals) it.next();
			// Subtracting viewX and viewY turns the decal's world point into a screen point.
			game.graphics.drawCircle(d.x - game.viewX, d.y - game.viewY, 60, scorchPaint);
		}
	}
}
