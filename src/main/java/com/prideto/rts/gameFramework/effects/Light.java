/*
 * Keeps every light in one static list, which a Light joins as it is built. create refuses past 20
 * lights and createFlash does not. updateAll spends each light's delay, then its life, and removes
 * lights whose life runs out. drawAll paints each light whose delay is zero as a warm circle that
 * fades as life runs down.
 */
package com.prideto.rts.gameFramework.effects;

import android.graphics.Paint;

import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.GameMath;
import com.prideto.rts.gameFramework.utility.ObjectList;

import java.util.Iterator;

/** A glow on the battlefield that waits out its delay, then shines and fades. */
public class Light
{
	public static final int maxLights = 20;
	public static final ObjectList lights = new ObjectList();
	static final Paint lightPaint = new Paint();

	public float x;
	public float y;
	public float radius = 50;
	public float delay;
	public float life;
	public float maxLife;

	Light(float x, float y, float life)
	{
		this.x = x;
		this.y = y;
		this.life = life;
		this.maxLife = life;
		// Constructing a light registers it, so each new Light is updated and drawn without
		// further calls.
		lights.add(this);
	}

	/** Null when the list of lights is full. */
	public static Light create(float x, float y)
	{
		if (lights.size() >= maxLights)
		{
			return null;
		}
		return new Light(x, y, 120);
	}

	/** A short flash, made even when the list is full. */
	public static Light createFlash(float x, float y)
	{
		return new Light(x, y, 15);
	}

	public static void updateAll(float s)
	{
		ObjectList gone = new ObjectList();
		for (Iterator it = lights.iterator(); it.hasNext();)
		{
			Light l = (Light) it.next();
			if (l.delay > 0)
			{
				// Life does not drop while delay lasts, so a light's full life starts after its
				// delay.
				l.delay = GameMath.reduceToZero(l.delay, s);
				continue;
			}
			l.life -= s;
			if (l.life <= 0)
			{
				gone.add(l);
			}
		}
		for (Iterator it = gone.iterator(); it.hasNext();)
		{
			lights.remove(it.next());
		}
	}

	public static void drawAll(GameEngine game)
	{
		for (Iterator it = lights.iterator(); it.hasNext();)
		{
			Light l = (Light) it.next();
			if (l.delay == 0)
			{
				// Alpha falls from 90 to 0 along with life: at 30 of 120 it is 22.
				lightPaint.setARGB((int) (90 * l.life / l.maxLife), 255, 240, 200);
				game.graphics.drawCircle(l.x - game.viewX, l.y - game.viewY, l.radius, lightPaint);
			}
		}
	}
}
