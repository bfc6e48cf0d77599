package com.prideto.rts.game.units.custom;

import com.prideto.rts.game.units.OrderableUnit;
import com.prideto.rts.gameFramework.utility.ObjectList;

/** A unit defined by data, which reacts to events and can carry other units. */
public class CustomUnit extends OrderableUnit
{
	/**
	 * The units this unit carries.
	 */
	public final ObjectList loadedUnits = new ObjectList();
	/** The events this unit has been given, oldest first. */
	public final ObjectList events = new ObjectList();

	public CustomUnit(boolean template)
	{
		super(template);
	}

	public void triggerEvent(UnitEvent event)
	{
		// Only appends, so the same event can appear several times.
		events.add(event);
	}

	/** Called once this unit has left its transport. */
	public void onReleased()
	{
	}

	/** Called when a carried unit is loaded or released. */
	public void onLoadChanged()
	{
	}
}
