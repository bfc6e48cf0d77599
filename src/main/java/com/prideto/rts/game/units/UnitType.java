package com.prideto.rts.game.units;

import java.util.HashMap;
import java.util.function.Supplier;

/** A named kind of unit, kept by name, and the unit it makes. */
public class UnitType
{
	static final HashMap<String, UnitType> registry = new HashMap<String, UnitType>();

	public final String name;
	final Supplier<Unit> maker;

	public UnitType(String name, Supplier<Unit> maker)
	{
		this.name = name;
		this.maker = maker;
		// A later type with the same name replaces the earlier one.
		registry.put(name, this);
	}

	public static UnitType get(String name)
	{
		// null for an unknown name.
		return registry.get(name);
	}

	public Unit createUnit()
	{
		// A new unit on every call.
		return maker.get();
	}
}
