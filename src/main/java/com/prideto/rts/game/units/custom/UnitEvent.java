/*
 * Events a custom unit can be given through triggerEvent.
 */
package com.prideto.rts.game.units.custom;

public enum UnitEvent
{
	killedAnyUnit,
	teleported
}
