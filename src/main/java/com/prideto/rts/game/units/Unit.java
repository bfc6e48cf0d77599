/*
 * Base of every unit: a world object with a team, health, a shield, its own motion and an outside
 * push. Team.spawnUnit adds units to allUnits, and destroy removes them. Each update moves the
 * unit by its motion plus a push that fades by a tenth per update. draw paints a circle in the
 * team colour, raised by posZ, unless the unit rides in a transport.
 */
package com.prideto.rts.game.units;

import android.graphics.Paint;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.WorldObject;
import com.prideto.rts.gameFramework.utility.UnitArrayList;

public class Unit extends WorldObject
{
	/** Every unit in the world. */
	public static final UnitArrayList allUnits = new UnitArrayList();
	static final Paint teamPaint = new Paint();

	public Team team;
	public float health = 100;
	public float maxHealth = 100;
	public float shield;
	public float maxShield;
	public float radius = 10;
	public float mass = 1;
	public float pushX;
	public float pushY;
	public float moveX;
	public float moveY;
	public float direction;
	public boolean active;
	public Unit transport;
	public float damageDealt;
	public int kills;
	public boolean building;
	public boolean experimental;
	public boolean invulnerable;

	public Unit(boolean template)
	{
		super(template);
	}

	public void setTeam(Team team)
	{
		this.team = team;
	}

	public void convertToTeam(Team team)
	{
		setTeam(team);
	}

	public float getMass()
	{
		return mass;
	}

	public boolean isBuilding()
	{
		return building;
	}

	public boolean isFlying()
	{
		return false;
	}

	public boolean isExperimental()
	{
		return experimental;
	}

	public boolean isInvulnerable()
	{
		return invulnerable;
	}

	/** The shield takes the damage first, then health; at no health left the unit dies. */
	public void receiveDamage(Unit attacker, float amount, Projectile projectile)
	{
		if (invulnerable)
		{
			return;
		}
		// The shield absorbs up to its own value: 30 damage against a shield of 10 empties the
		// shield and takes 20 from health.
		float onShield = amount < shield ? amount : shield;
		shield -= onShield;
		health -= amount - onShield;
		if (health <= 0)
		{
			destroy();
		}
	}

	@Override
	public void destroy()
	{
		// Removed from allUnits first, so later frames no longer list it; the current frame's copy
		// skips it by its dead flag.
		allUnits.remove(this);
		super.destroy();
	}

	@Override
	public void update(float s)
	{
		posX += (moveX + pushX) * s;
		posY += (moveY + pushY) * s;
		// A push dies away over a few frames.
		pushX *= 0.9f;
		pushY *= 0.9f;
	}

	@Override
	public boolean draw(float s)
	{
		if (transport != null)
		{
			return false;
		}
		GameEngine game = GameEngine.getInstance();
		teamPaint.setColor(team.color);
		game.graphics.drawCircle(posX - game.viewX, posY - game.viewY - posZ, radius, teamPaint);
		return true;
	}
}
