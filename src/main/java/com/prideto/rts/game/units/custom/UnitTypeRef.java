/*
 * Wraps a unit type; from is how code outside this package makes one.
 */
package com.prideto.rts.game.units.custom;

import com.prideto.rts.game.units.UnitType;

public class UnitTypeRef
{
	public final UnitType type;

	UnitTypeRef(UnitType type)
	{
		this.type = type;
	}

	public static UnitTypeRef from(UnitType type)
	{
		return new UnitTypeRef(type);
	}
}
