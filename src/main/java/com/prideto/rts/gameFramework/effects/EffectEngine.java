/*
 * Runs the game's sprite effects. emit adds an effect to live unless the cap of 200 refuses it,
 * and the emit helpers set up one sheet cell each. update ages every live effect and drops those
 * whose update returns false, and draw paints one layer at a time. nextPriority is used up by the
 * next emitCell, and forceNext by the next emit that gets through.
 */
package com.prideto.rts.gameFramework.effects;

import com.prideto.rts.R;
import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.ObjectList;

import java.util.Iterator;

public class EffectEngine
{
	/** Beyond this many live effects, low priority emits are refused. */
	public static final int maxEffects = 200;
	public static final int cellSize = 20;
	static final int glowCell = 1;
	static final int flashCell = 2;
	static final int ringCell = 3;
	static final int explosionCell = 13;

	public final ObjectList live = new ObjectList();
	/** Lets the next emit past the cap. */
	public boolean forceNext;
	/** The priority of the next emitExplosion, emitGlow, emitFlash or emitRing. */
	public EffectPriority nextPriority = EffectPriority.low;
	GameImage sheet;

	/** clearEffect is carried for callers of the old engine and changes nothing here. */
	public EffectObject emit(float x, float y, float z, EffectType type, boolean clearEffect, EffectPriority priority)
	{
		// Only low priority is refused, and only at 200 or more live effects; high and critical
		// always get through, so live can grow past the cap.
		if (live.size() >= maxEffects && priority == EffectPriority.low && !forceNext)
		{
			return null;
		}
		// Cleared on every emit that gets through, even below the cap, so forceNext lifts the cap
		// for one effect only.
		forceNext = false;
		EffectObject e = new EffectObject();
		e.x = x;
		e.y = y;
		e.z = z;
		live.add(e);
		return e;
	}

	EffectObject emitCell(float x, float y, float z, int cell, float scale, int color)
	{
		// Read and reset before emitting, so a priority set by a caller applies to exactly one
		// effect, even when that effect is refused.
		EffectPriority priority = nextPriority;
		nextPriority = EffectPriority.low;
		EffectObject e = emit(x, y, z, EffectType.generic, false, priority);
		if (e != null)
		{
			e.frameIndex = cell;
			// Equal start and end scale keeps the size fixed over the effect's life, and fades
			// lets it grow transparent as life runs out.
			e.startScale = scale;
			e.endScale = scale;
			e.fades = true;
			e.color = color;
		}
		return e;
	}

	public EffectObject emitExplosion(float x, float y, float z)
	{
		// Color 0 makes EffectObject draw with its untinted paint.
		EffectObject e = emitCell(x, y, z, explosionCell, 1.5f, 0);
		if (e != null)
		{
			e.animated = true;
			e.frameDuration = 5;
			// Seven frames of 5 ticks each: the cell steps from 13 to 19 over 30 ticks, then holds
			// until life 35 runs out.
			e.frameCount = 7;
			e.life = 35;
			e.maxLife = 35;
			// Layer 2 draws the explosion over the units.
			e.layer = 2;
		}
		return e;
	}

	public EffectObject emitGlow(float x, float y, float z, int color)
	{
		return emitCell(x, y, z, glowCell, 1.2f, color);
	}

	public EffectObject emitFlash(float x, float y, float z, int color)
	{
		return emitCell(x, y, z, flashCell, 2, color);
	}

	public EffectObject emitRing(float x, float y, float z, int color)
	{
		return emitCell(x, y, z, ringCell, 1, color);
	}

	public void update(float s)
	{
		ObjectList gone = new ObjectList();
		for (Iterator it = live.iterator(); it.hasNext();)
		{
			EffectObject e = (EffectObject) it.next();
			if (!e.update(s))
			{
				gone.add(e);
			}
		}
		// Removal waits for the walk to end, for the same index-shifting reason as in
		// DamageNumbers.
		for (Iterator it = gone.iterator(); it.hasNext();)
		{
			live.remove(it.next());
		}
	}

	public void draw(GameEngine game, int layer)
	{
		// The sheet is loaded from game.graphics on the first draw and kept after that.
		if (sheet == null)
		{
			sheet = game.graphics.loadImage(R.drawable.effects);
		}
		for (Iterator it = live.iterator(); it.hasNext();)
		{
			EffectObject e = (EffectObject) it.next();
			if (e.layer == layer)
			{
				// Columns is the sheet width over the 20-pixel cell, so a 200-pixel sheet gives
				// 10; EffectObject uses it to turn its row and frame into one cell index.
				e.draw(game, sheet, sheet.width / cellSize);
			}
		}
	}
}
