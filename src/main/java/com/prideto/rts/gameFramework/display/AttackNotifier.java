package com.prideto.rts.gameFramework.display;

import android.os.SystemClock;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameEngine;

/** Tells the player that a unit of theirs is under attack, at most once every few seconds. */
public class AttackNotifier
{
	static final long interval = 5000;

	public float lastX;
	public float lastY;
	/**
	 * Starting one interval back lets the first attack through at once.
	 */
	public long lastTime = -interval;

	public void notifyAttacked(Unit unit)
	{
		// Pauses in deep sleep, but only the difference between two readings matters.
		long now = SystemClock.uptimeMillis();
		if (now - lastTime < interval)
		{
			return;
		}
		// An attack inside the interval neither notifies nor moves the last position.
		lastTime = now;
		lastX = unit.posX;
		lastY = unit.posY;
		GameEngine.log("Under attack at " + (int) lastX + ", " + (int) lastY);
	}
}
