package com.prideto.rts.game;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.custom.EffectSpawner;

/** An impact effect for one kind of target: building or not, flying or not. */
public class TargetedEffect
{
	public EffectSpawner effect;
	public boolean building;
	public boolean flying;

	public boolean matches(Unit unit)
	{
		// Both flags must equal the unit's, so each effect fits exactly one of four target kinds.
		return unit.isBuilding() == building && unit.isFlying() == flying;
	}
}
