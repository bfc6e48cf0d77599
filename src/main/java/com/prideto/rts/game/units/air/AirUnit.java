/*
 * Reports itself flying and starts at height 20, which Unit.draw subtracts from screen y.
 */
package com.prideto.rts.game.units.air;

import com.prideto.rts.game.units.Unit;

/** A flying unit. */
public class AirUnit extends Unit
{
	public AirUnit(boolean template)
	{
		super(template);
		posZ = 20;
	}

	@Override
	public boolean isFlying()
	{
		return true;
	}
}
