/*
 * spawn makes amount new units from unitType. Each one is placed at the given point and facing,
 * given the team, and added to the world through Team.spawnUnit. With amount 0 or less, none are
 * made.
 */
package com.prideto.rts.game.units.custom;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.UnitType;

/** Puts units of its type into the world. */
public class UnitSpawner
{
	public UnitType unitType;
	public int amount = 1;

	public void spawn(float x, float y, float z, float direction, Team team, boolean silent, Unit parent)
	{
		for (int i = 0; i < amount; i++)
		{
			Unit u = unitType.createUnit();
			u.posX = x;
			u.posY = y;
			u.posZ = z;
			u.direction = direction;
			u.setTeam(team);
			Team.spawnUnit(u);
		}
	}
}
