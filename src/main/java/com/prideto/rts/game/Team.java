package com.prideto.rts.game;

import com.prideto.rts.game.units.Unit;

public class Team
{
	/** Teams of the same alliance group are allies; all others are enemies. */
	public final int allianceGroup;
	public final int color;

	public Team(int allianceGroup, int color)
	{
		this.allianceGroup = allianceGroup;
		this.color = color;
	}

	public boolean isAllyOf(Team other)
	{
		// A team is its own ally. A null team is neither ally nor enemy.
		return other != null && other.allianceGroup == allianceGroup;
	}

	public boolean isEnemyOf(Team other)
	{
		return other != null && other.allianceGroup != allianceGroup;
	}

	/** Puts the unit into the world. */
	public static void spawnUnit(Unit unit)
	{
		// Marked active before it joins the world list.
		unit.active = true;
		Unit.allUnits.addUnit(unit);
	}
}
