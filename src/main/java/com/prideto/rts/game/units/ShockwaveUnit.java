/*
 * The radius starts at 0 and grows by growth times the step on each update. With growth 4 and
 * steps of 1, it reaches maxRadius 120 after 30 updates. Each unit inside the radius is pushed
 * only once, because it is recorded in pushed. Other shockwaves are skipped, and being
 * invulnerable, the wave ignores damage.
 */
package com.prideto.rts.game.units;

import android.graphics.Paint;

import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.GameMath;
import com.prideto.rts.gameFramework.utility.ObjectList;

/**
 * An expanding ring that pushes each unit it reaches outward, within its arc around its
 * direction, and dies at its full size.
 */
public class ShockwaveUnit extends Unit
{
	static final float growth = 4;
	static final float maxRadius = 120;
	static final Paint ringPaint = new Paint();

	static
	{
		ringPaint.setARGB(120, 255, 255, 255);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3);
	}

	public float strength;
	public float arc;
	final ObjectList pushed = new ObjectList();

	public ShockwaveUnit(boolean template)
	{
		super(template);
		radius = 0;
		invulnerable = true;
	}

	@Override
	public void update(float s)
	{
		radius += growth * s;
		for (Unit u : Unit.allUnits)
		{
			if (u == this || u instanceof ShockwaveUnit || pushed.contains(u))
			{
				continue;
			}
			if (GameMath.distanceSquared(posX, posY, u.posX, u.posY) > radius * radius)
			{
				continue;
			}
			float angle = GameMath.angleBetween(posX, posY, u.posX, u.posY);
			// turnTowards gives the signed shorter angle from direction to the unit, so its size
			// is how far off-axis the unit lies; an arc of 90 admits units up to 45 degrees either
			// side.
			if (GameMath.abs(GameMath.turnTowards(direction, angle, 360)) <= arc / 2)
			{
				pushed.add(u);
				float push = strength / 10 / u.getMass();
				u.pushX += GameMath.cos(angle) * push;
				u.pushY += GameMath.sin(angle) * push;
			}
		}
		if (radius >= maxRadius)
		{
			destroy();
		}
	}

	@Override
	public boolean draw(float s)
	{
		GameEngine game = GameEngine.getInstance();
		game.graphics.drawCircle(posX - game.viewX, posY - game.viewY, radius, ringPaint);
		return true;
	}
}
