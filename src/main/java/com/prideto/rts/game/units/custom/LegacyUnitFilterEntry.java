/*
 * One legacy filter entry: a unit type reference plus amount, flags and weight.
 */
package com.prideto.rts.game.units.custom;

public class LegacyUnitFilterEntry
{
	public UnitTypeRef unitRef;
	public int amount;
	public boolean enabled;
	public boolean exclusive;
	public float weight;

	public LegacyUnitFilterEntry(UnitTypeRef unitRef)
	{
		this.unitRef = unitRef;
	}
}
