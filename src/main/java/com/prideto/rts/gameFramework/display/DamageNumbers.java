/*
 * Keeps the live damage figures in entries. update counts each one's life down by the frame step
 * and drops the spent ones. draw writes each figure as a rounded-up whole number that climbs as it
 * ages.
 */
package com.prideto.rts.gameFramework.display;

import android.graphics.Paint;

import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.utility.ObjectList;

import java.util.Iterator;

/** The damage that the player's units take, shown as numbers that rise and go. */
public class DamageNumbers
{
	public final ObjectList entries = new ObjectList();
	final Paint textPaint = new Paint();

	public DamageNumbers()
	{
		textPaint.setARGB(255, 255, 80, 60);
		textPaint.setTextSize(14);
		textPaint.setAntiAlias(true);
	}

	public void update(float s)
	{
		// Spent numbers are removed after the walk, because removing inside it would shift the
		// list under ObjectList's index-based iterator and skip an entry.
		ObjectList spent = new ObjectList();
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			DamageNumber n = (DamageNumber) it.next();
			n.life -= s;
			if (n.life <= 0)
			{
				spent.add(n);
			}
		}
		for (Iterator it = spent.iterator(); it.hasNext();)
		{
			entries.remove(it.next());
		}
	}

	public void draw(GameEngine game)
	{
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			DamageNumber n = (DamageNumber) it.next();
			// Rise grows by half a pixel per tick of age, so at life 20 of 60 the figure sits 20
			// pixels above its spot.
			float rise = (DamageNumber.lifetime - n.life) / 2;
			// Math.ceil makes 12.3 show as 13, and a hit of 0.4 shows as 1.
			game.graphics.canvas.drawText(String.valueOf((int) Math.ceil(n.amount)), n.x - game.viewX, n.y - game.viewY - rise, textPaint);
		}
	}
}
