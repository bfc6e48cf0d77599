/*
 * Holds one floating damage figure: its amount, world position, building flag and remaining life,
 * which starts at lifetime, 60.
 */
package com.prideto.rts.gameFramework.display;

public class DamageNumber
{
	public static final float lifetime = 60;

	public int x;
	public int y;
	public boolean building;
	public float amount;
	public float life = lifetime;

	public DamageNumber(DamageNumbers owner, float amount, int x, int y, boolean building)
	{
		this.amount = amount;
		this.x = x;
		this.y = y;
		this.building = building;
	}
}
