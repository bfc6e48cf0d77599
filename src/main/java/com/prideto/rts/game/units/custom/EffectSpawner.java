package com.prideto.rts.game.units.custom;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.effects.EffectObject;
import com.prideto.rts.gameFramework.effects.EffectPriority;
import com.prideto.rts.gameFramework.effects.EffectType;

/** Emits one effect of its own: a cell of the effect sheet, with its life, scale and tint. */
public class EffectSpawner
{
	public int frameIndex;
	public int imageIndex;
	public float life = 30;
	public float scale = 1;
	public int color;

	public EffectObject spawn(float x, float y, float z, float facing, Unit target)
	{
		// The emit can give null; then nothing is set and null is returned, so callers must check.
		EffectObject e = GameEngine.getInstance().effects.emit(x, y, z, EffectType.generic, false, EffectPriority.high);
		if (e != null)
		{
			e.frameIndex = frameIndex;
			e.imageIndex = imageIndex;
			e.life = life;
			// Both set, so the effect starts at full life.
			e.maxLife = life;
			e.startScale = scale;
			// Equal scales: the effect keeps its size.
			e.endScale = scale;
			e.rotation = facing;
			e.color = color;
		}
		return e;
	}

	/** A trail puff behind the projectile. */
	public EffectObject emit(float x, float y, float z, float facing, Projectile projectile)
	{
		// The same as spawn with no target.
		return spawn(x, y, z, facing, null);
	}
}
