/*
 * Adds an attack target, a weapon count and a turret direction to a unit. canAttackWith accepts a
 * weapon index below weaponCount when canAttack holds, and canAttack asks only that the target is
 * alive and on an enemy team.
 */
package com.prideto.rts.game.units;

/** A unit that takes orders and has weapons. */
public class OrderableUnit extends Unit
{
	public Unit attackTarget;
	public int weaponCount = 1;
	public float turretsDirection;

	public OrderableUnit(boolean template)
	{
		super(template);
	}

	public Unit getAttackTarget()
	{
		return attackTarget;
	}

	public boolean canAttack(Unit target, boolean checkRange)
	{
		return !target.dead && team.isEnemyOf(target.team);
	}

	public boolean canAttackWith(int weapon, Unit target, boolean checkRange, boolean checkReload)
	{
		return weapon < weaponCount && canAttack(target, checkRange);
	}

	public void clearOrders()
	{
		attackTarget = null;
	}

	public void setTurretsDirection(float direction)
	{
		turretsDirection = direction;
	}
}
