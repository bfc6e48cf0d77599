/*
 * Drives projectiles through the live frame loop and checks how their kinds behave. The tests
 * cover arcing flight, turning, acceleration and attachment, and launch, hit and expiry triggers
 * with their chain limit. They also cover units spawned on hit, the choice of impact effect, trail
 * and smoke only on screen, damage multipliers and damage templates. Effects are found by the
 * sheet cell their spawner sets, and projectiles by their order in Projectile.projectiles.
 */
package com.prideto.rts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.custom.EffectSpawner;
import com.prideto.rts.game.units.custom.UnitSpawner;
import com.prideto.rts.gameFramework.effects.EffectObject;
import com.prideto.rts.gameFramework.utility.ObjectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class ProjectileKindTest extends GameTest
{
	@Test
	public void arcingShotWaitsRisesAndLandsOnItsTarget()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		Unit enemy = unit(enemyTeam, 300, 100);
		Projectile p = shoot(shooter, enemy, 10);
		p.speed = 5;
		p.launchDelay = 5;
		p.arcing = true;
		p.arcMinHeight = 20;
		p.arcMaxHeight = 40;
		p.arcSpeed = 4;
		// launchDelay 5 keeps the shot at ground level through the first four frames.
		frames(4);
		assertEquals(0, p.posZ, 0);
		frames(4);
		// After eight frames the shot has climbed but has not yet moved from x 100.
		assertEquals(100, p.posX, 0);
		assertTrue(p.posZ > 0);
		frames(80);
		assertTrue(p.atApex);
		// By the apex check the enemy has lost the 10 damage, and the impact point is the enemy's
		// x, 300.
		assertEquals(90, enemy.health, 0);
		assertEquals(300, p.impactX, 0.01);
	}

	@Test
	public void flightRules()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		Unit north = unit(enemyTeam, 100, 300);
		Projectile p = shoot(shooter, north, 1);
		p.speed = 1;
		p.maxSpeed = 3;
		p.acceleration = 0.5f;
		p.type = new ProjectileType("homing");
		p.type.turnSpeed = 5;
		p.type.closeTurnSpeed = 50;
		frames(2);
		// turnSpeed 5 per frame over two frames gives a heading of 10, and speed climbs from 1 by
		// 0.5 twice to 2, under maxSpeed 3.
		assertEquals(10, p.heading, 0.01);
		assertEquals(2, p.speed, 0.01);

		p.posY = 290;
		frames(1);
		// Moved to y 290, near the target at 300, the shot turns by closeTurnSpeed instead: 10
		// plus 50 is 60.
		assertEquals(60, p.heading, 0.01);

		Unit carrier = unit(game.playerTeam, 500, 500);
		carrier.moveX = 2;
		p = shoot(carrier, north, 1);
		p.speed = 0;
		p.attachedTo = carrier;
		p.attachX = carrier.posX;
		p.attachY = carrier.posY;
		frames(5);
		// With speed 0 and attachedTo set, the shot follows the carrier as it moves 2 per frame.
		assertEquals(carrier.posX, p.posX, 0.01);
	}

	@Test
	public void triggersLaunchChildrenOnLaunchHitAndExpiry()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		Unit enemy = unit(enemyTeam, 150, 100);
		ProjectileType kind = new ProjectileType("cluster");
		kind.onLaunch = new ProjectileTrigger();
		kind.onHit = new ProjectileTrigger();
		kind.onLaunch.speed = 10;
		Projectile p = shoot(shooter, enemy, 1);
		p.type = kind;
		frames(1);
		// onLaunch has made one child by the first frame, so the list holds the shot and that
		// child.
		assertEquals(2, Projectile.projectiles.size());
		Projectile child = (Projectile) Projectile.projectiles.iterator().next();
		// Whichever of the two is not p is taken as the child.
		child = child == p ? (Projectile) lastProjectile() : child;
		assertEquals(1, child.chainIndex);
		assertTrue(child.targetsPoint);
		assertEquals(200, child.targetX, 0.01);

		frames(5);
		assertTrue(p.dead);
		Projectile onHit = (Projectile) lastProjectile();
		// The onHit child, last in the list, aims at the enemy that the parent hit.
		assertSame(enemy, onHit.target);

		// A kind that triggers itself on expiry ends at the chain limit.
		ProjectileType echo = new ProjectileType("echo");
		echo.onExpire = new ProjectileTrigger();
		echo.onExpire.type = echo;
		echo.onExpire.range = 10;
		echo.onExpire.speed = 10;
		p = shoot(shooter, enemy, 0);
		p.type = echo;
		p.delay = 1;
		frames(60);
		// Each expiry spawns another echo, yet the list is empty after 60 frames, so the chain
		// stops.
		assertEquals(0, Projectile.projectiles.size());

		// A child's hit takes its parent with it.
		Projectile parent = shoot(shooter, enemy, 0);
		parent.speed = 0;
		child = shoot(shooter, enemy, 0);
		child.parent = parent;
		frames(10);
		// The parent stands still with speed 0 and is expected to die through its child's hit.
		assertTrue(parent.dead);
	}

	/**
	 * Returns the last projectile in list order, which is the newest because ObjectList.add
	 * appends; returns null when the list is empty.
	 */
	Object lastProjectile()
	{
		Object last = null;
		for (Iterator it = Projectile.projectiles.iterator(); it.hasNext();)
		{
			last = it.next();
		}
		return last;
	}

	@Test
	public void hitSpawnerPutsUnitsOfTheShootersTeamAtTheImpact()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		Projectile p = shoot(shooter, null, 0);
		p.targetsPoint = true;
		p.targetX = 200;
		p.targetY = 100;
		p.type = new ProjectileType("seeder");
		p.type.hitSpawner = new UnitSpawner();
		p.type.hitSpawner.unitType = new UnitType("drone", () -> new Unit(false));
		p.type.hitSpawner.amount = 2;
		frames(15);
		// The shooter plus two drones make three units, and items[2] is the last one added.
		assertEquals(3, Unit.allUnits.size());
		Unit drone = Unit.allUnits.items[2];
		assertSame(game.playerTeam, drone.team);
		assertEquals(200, drone.posX, 0.01);
	}

	@Test
	public void impactEffectPrefersTargetedThenShieldThenDefault()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		ProjectileType kind = new ProjectileType("effects");
		kind.impactEffect = spawner(5);
		kind.shieldImpactEffect = spawner(6);
		TargetedEffect onBuildings = new TargetedEffect();
		onBuildings.building = true;
		onBuildings.effect = spawner(7);
		kind.targetedEffects = new ObjectList();
		kind.targetedEffects.add(new TargetedEffect());
		kind.targetedEffects.add(onBuildings);

		Unit building = unit(enemyTeam, 150, 100);
		building.building = true;
		building.shield = 50;
		Unit shielded = unit(enemyTeam, 100, 150);
		shielded.shield = 50;
		shielded.posZ = 5;
		Unit plain = unit(enemyTeam, 50, 100);
		plain.posZ = 5;
		// Each target expects its own cell and must not show the next target's cell: building 7
		// and not 6, shielded 6 and not 5, plain 5 and not 7.
		int[] expected = { 7, 6, 5 };
		Unit[] targets = { building, shielded, plain };
		for (int i = 0; i < 3; i++)
		{
			// Cleared each round so that only this shot's effects are checked.
			game.effects.live.clear();
			shoot(shooter, targets[i], 0).type = kind;
			frames(8);
			assertTrue(hasEffect(expected[i]));
			assertFalse(hasEffect(expected[(i + 1) % 3]));
		}

		// Trails and smoke only while on screen.
		kind.trailEmitter = spawner(8);
		kind.trailInterval = 2;
		game.effects.live.clear();
		Projectile p = shoot(shooter, plain, 0);
		p.speed = 0;
		p.type = kind;
		p.emitsSmoke = true;
		frames(10);
		// Cell 0 is taken as the smoke; neither it nor the trail appears before viewRect covers
		// the shot.
		assertFalse(hasEffect(8) || hasEffect(0));
		game.viewRect.set(0, 0, 800, 480);
		frames(4);
		// Once the view covers 0 to 800 by 0 to 480, four frames bring both the trail and the
		// smoke.
		assertTrue(hasEffect(8) && hasEffect(0));
	}

	/**
	 * Only frameIndex is set, so each spawner's effects can be told apart by their cell.
	 */
	EffectSpawner spawner(int cell)
	{
		EffectSpawner s = new EffectSpawner();
		s.frameIndex = cell;
		return s;
	}

	/**
	 * True when any live effect shows the given sheet cell.
	 */
	boolean hasEffect(int cell)
	{
		for (Iterator it = game.effects.live.iterator(); it.hasNext();)
		{
			if (((EffectObject) it.next()).frameIndex == cell)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void kindMultipliersScaleDirectAndSplashDamage()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		Unit building = unit(enemyTeam, 500, 500);
		building.building = true;
		frames(1);
		ProjectileType kind = new ProjectileType("siege");
		kind.buildingDamageMultiplier = 2;
		kind.areaDamageMultiplier = 0.5f;
		Projectile p = blast(shooter, 500, 500, 10, 20);
		p.target = building;
		p.damage = 10;
		p.type = kind;
		frames(1);
		// 10 x 2 direct, then 10 x 2 x 0.5 splash.
		assertEquals(70, building.health, 0.01);
	}

	@Test
	public void damageTemplateCopiesTheWeaponsScalesOrResetsThem()
	{
		Projectile weapon = Projectile.create(unit(game.playerTeam, 0, 0), 0, 0);
		weapon.shieldScale = 2;
		weapon.hpDamageScale = 3;
		weapon.armorScale = 4;
		weapon.damageDecay = 5;
		weapon.chainIndex = 6;
		Projectile t = Projectile.getDamageTemplate(weapon);
		assertEquals(2, t.shieldScale, 0);
		assertEquals(3, t.hpDamageScale, 0);
		assertEquals(4, t.armorScale, 0);
		assertEquals(5, t.damageDecay, 0);
		// chainIndex is not copied: the template starts at -1, not at the weapon's 6.
		assertEquals(-1, t.chainIndex);
		t = Projectile.getDamageTemplate(null);
		// With no weapon, the three scales multiply to 1 and the decay is 0.
		assertEquals(1, t.shieldScale * t.hpDamageScale * t.armorScale, 0);
		assertEquals(0, t.damageDecay, 0);
	}
}
