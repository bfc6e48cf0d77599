/*
 * Drives projectiles through the game loop, and calls Projectile.applyDamage directly, to check
 * how damage, healing and splash land on units. Each test places units with GameTest helpers,
 * adjusts projectile fields, advances frames, then checks health, shields, statistics, events and
 * positions. Covered are shield-first hits, kill counts, merged damage numbers, damage rules,
 * healing caps, splash falloff and filters, knockback, retargeting, fuses, shockwaves and
 * releasing carried units.
 */
package com.prideto.rts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.prideto.rts.game.units.OrderableUnit;
import com.prideto.rts.game.units.ShockwaveUnit;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.air.AirUnit;
import com.prideto.rts.game.units.custom.CustomUnit;
import com.prideto.rts.game.units.custom.UnitEvent;
import com.prideto.rts.gameFramework.PlayerStatistics;
import com.prideto.rts.gameFramework.display.DamageNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitDamageTest extends GameTest
{
	@Test
	public void directHitTakesShieldThenHealthAndCountsTheKill()
	{
		CustomUnit shooter = spawn(new CustomUnit(false), game.playerTeam, 100, 100);
		Unit enemy = unit(enemyTeam, 200, 100);
		enemy.shield = enemy.maxShield = 5;
		// The shield's 5 takes part of the 30 and the other 25 comes off health, 100 to 75.
		shoot(shooter, enemy, 30);
		frames(20);
		assertEquals(0, enemy.shield, 0);
		assertEquals(75, enemy.health, 0);
		assertEquals(0, shooter.kills);

		shoot(shooter, enemy, 80);
		frames(20);
		assertTrue(enemy.dead);
		assertEquals(1, Unit.allUnits.size());
		// The whole 30 + 80 = 110 is counted, including what the shield took and the overkill.
		assertEquals(110, shooter.damageDealt, 0);
		assertEquals(1, shooter.kills);
		assertTrue(shooter.events.contains(UnitEvent.killedAnyUnit));
		assertEquals(1, game.statistics.getStats(shooter).unitsKilled);
		assertEquals(1, game.statistics.getStats(enemy).unitsLost);
		assertEquals(0, Projectile.projectiles.size());
	}

	@Test
	public void hitsOnThePlayersUnitsShowOneMergedNumberAndWarn()
	{
		Unit enemy = unit(enemyTeam, 100, 300);
		Unit mine = unit(game.playerTeam, 200, 300);
		shoot(enemy, mine, 10);
		shoot(enemy, mine, 15);
		frames(20);
		assertEquals(1, game.damageNumbers.entries.size());
		DamageNumber n = (DamageNumber) game.damageNumbers.entries.iterator().next();
		assertEquals(25, n.amount, 0);
		assertEquals(200, game.interfaceEngine.attackNotifier.lastX, 0);
		frames(70);
		assertEquals(0, game.damageNumbers.entries.size());
	}

	@Test
	public void damageRules()
	{
		Unit attacker = unit(game.playerTeam, 0, 0);
		Unit target = unit(enemyTeam, 50, 0);
		Projectile p = Projectile.create(attacker, 0, 0);

		// Each rule is switched back off so it does not leak into the next check against the same
		// target.
		game.damageDisabled = true;
		Projectile.applyDamage(attacker, target, 40, p);
		assertEquals(100, target.health, 0);
		game.damageDisabled = false;

		target.invulnerable = true;
		Projectile.applyDamage(attacker, target, 40, p);
		assertEquals(100, target.health, 0);
		assertEquals(0, attacker.damageDealt, 0);
		target.invulnerable = false;

		// The air scale falls on buildings and the ground scale on flying units.
		p.airDamageScale = 0.5f;
		p.groundDamageScale = 2;
		target.building = true;
		Projectile.applyDamage(attacker, target, 40, p);
		// 40 × 0.5 = 20 off the building leaves 80; below, 40 × 2 = 80 off the flyer leaves 20.
		assertEquals(80, target.health, 0);
		Unit flyer = spawn(new AirUnit(false), enemyTeam, 60, 0);
		Projectile.applyDamage(attacker, flyer, 40, p);
		assertEquals(20, flyer.health, 0);

		Projectile.applyDamage(attacker, target, 100, null);
		PlayerStatistics mine = game.statistics.getStats(attacker);
		// Killing the 80-health building with 100 counts as a building kill, not a unit kill.
		assertEquals(1, mine.buildingsKilled);
		assertEquals(0, mine.unitsKilled);
		assertEquals(1, game.statistics.getStats(target).buildingsLost);
		flyer.experimental = true;
		Projectile.applyDamage(attacker, flyer, 100, null);
		assertEquals(1, mine.experimentalsKilled);

		Unit other = unit(enemyTeam, 70, 0);
		p.type = new ProjectileType("converter");
		p.type.convertsTarget = true;
		// A converting type moves the target to the attacker's team even on 1 damage.
		Projectile.applyDamage(attacker, other, 1, p);
		assertSame(game.playerTeam, other.team);
	}

	@Test
	public void healingFillsTheShieldFirstThenHealthCapped()
	{
		Unit u = unit(game.playerTeam, 0, 0);
		u.maxShield = 10;
		u.shield = 6;
		u.health = 50;
		// Negative damage heals: -10 fills the shield from 6 to its cap of 10, and the 6 left over
		// is not carried into health.
		Projectile.applyDamage(null, u, -10, null);
		assertEquals(10, u.shield, 0);
		assertEquals(50, u.health, 0);
		// With the shield full, -20 goes to health, 50 to 70; -50 would reach 120 but stops at
		// 100.
		Projectile.applyDamage(null, u, -20, null);
		assertEquals(70, u.health, 0);
		Projectile.applyDamage(null, u, -50, null);
		assertEquals(100, u.health, 0);
	}

	@Test
	public void splashFallsOffAndSkipsAlliesOfOtherTeams()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		Unit atCentre = unit(enemyTeam, 300, 100);
		Unit halfway = unit(enemyTeam, 325, 100);
		Unit outside = unit(enemyTeam, 360, 100);
		Unit ally = unit(new Team(0, Color.CYAN), 300, 110);
		Projectile p = shoot(shooter, null, 0);
		p.targetsPoint = true;
		p.targetX = 300;
		p.targetY = 100;
		p.splashDamage = 50;
		p.splashRadius = 50;
		frames(30);
		// Distance 0 takes the full 50, distance 25 takes 30, distance 60 is past the radius and
		// takes nothing, as does the new team's unit 10 from the centre.
		assertEquals(50, atCentre.health, 0.01);
		assertEquals(70, halfway.health, 0.01);
		assertEquals(100, outside.health, 0);
		assertEquals(100, ally.health, 0);
	}

	@Test
	public void splashFilters()
	{
		Unit shooter = unit(game.playerTeam, 0, 0);
		Unit friend = unit(game.playerTeam, 500, 500);
		Unit enemy = unit(enemyTeam, 505, 500);
		Unit deep = unit(enemyTeam, 500, 505);
		deep.posZ = -10;
		Unit flyer = spawn(new AirUnit(false), enemyTeam, 495, 500);
		frames(1);

		blast(shooter, 500, 500, 10, 30).alliedOnly = true;
		frames(1);
		// With alliedOnly, the friend at the centre is untouched, the enemy 5 away loses 9.33, and
		// the buried and air units are spared.
		assertEquals(100, friend.health, 0);
		assertEquals(90.67f, enemy.health, 0.01);
		assertEquals(100, deep.health, 0);
		assertEquals(100, flyer.health, 0);

		Projectile p = blast(shooter, 500, 500, 10, 30);
		p.skipsEnemies = true;
		p.matchesAltitude = false;
		p.underground = true;
		frames(1);
		// skipsEnemies now hits the friend for 10 and leaves the enemy as it was.
		assertEquals(90, friend.health, 0.01);
		assertEquals(90.67f, enemy.health, 0.01);

		p = blast(shooter, 500, 500, 10, 30);
		p.underground = true;
		p.matchesAltitude = false;
		p.ignoresAir = true;
		p.type = new ProjectileType("edge");
		p.type.noSplashFalloff = true;
		p.type.minSplashDistance = 3;
		frames(1);
		assertEquals(90, friend.health, 0.01);
		// Without falloff the enemy loses a full 10, the buried unit is reached, and the flyer is
		// spared.
		assertEquals(80.67f, enemy.health, 0.01);
		assertEquals(90, deep.health, 0.01);
		assertEquals(100, flyer.health, 0);

		// From the edge, a unit whose body reaches the blast is hit even with its centre outside.
		Unit big = unit(enemyTeam, 560, 500);
		big.radius = 40;
		// Its centre is 60 from the blast point, but its radius of 40 puts its edge 20 away; it
		// loses 4.33.
		frames(1);
		p = blast(shooter, 500, 500, 10, 30);
		p.type = new ProjectileType("fromEdge");
		p.type.splashFromEdge = true;
		frames(1);
		assertEquals(95.67f, big.health, 0.01);
	}

	@Test
	public void multiHitSplashGrowsDuringTheFadeAndHitsEachUnitOnce()
	{
		Unit shooter = unit(game.playerTeam, 0, 0);
		Unit enemy = unit(enemyTeam, 540, 500);
		frames(1);
		Projectile p = blast(shooter, 500, 500, 10, 50);
		p.multiHit = true;
		p.fadeDuration = 10;
		p.fadeTimer = 10;
		// Five frames into the fade the unit 40 from the centre is still untouched.
		frames(5);
		assertEquals(100, enemy.health, 0);
		frames(10);
		// Ten frames on it has lost 3 once, and the finished projectile is gone.
		assertEquals(97, enemy.health, 0.01);
		assertEquals(0, Projectile.projectiles.size());
	}

	@Test
	public void knockbackPushesLighterUnitsFurther()
	{
		Unit shooter = unit(game.playerTeam, 0, 0);
		Unit light = unit(enemyTeam, 520, 500);
		light.mass = 5;
		Unit heavy = unit(enemyTeam, 500, 480);
		heavy.mass = 10;
		frames(1);
		Projectile p = blast(shooter, 500, 500, 0, 50);
		p.knockbackBase = 1;
		p.knockbackStrength = 10;
		frames(1);
		// Pushes point away from the blast: 3 for mass 5 and 2 for mass 10 match knockbackBase +
		// knockbackStrength / mass, that is 1 + 10/5 and 1 + 10/10.
		assertEquals(3, light.pushX, 0.01);
		assertEquals(-2, heavy.pushY, 0.01);
		frames(20);
		assertTrue(light.posX > 540);
		assertTrue(heavy.posY < 470);
	}

	@Test
	public void retargetingPicksTheNearestEnemyAheadOrTheAttackTarget()
	{
		OrderableUnit shooter = spawn(new OrderableUnit(false), game.playerTeam, 100, 100);
		Unit dead = unit(enemyTeam, 900, 900);
		Unit behind = unit(enemyTeam, 50, 100);
		Unit ahead = unit(enemyTeam, 170, 100);
		Unit far = unit(enemyTeam, 210, 100);
		dead.destroy();
		frames(1);
		Projectile p = shoot(shooter, dead, 5);
		p.retargetWhenIdle = true;
		frames(1);
		// behind, 50 away, is nearer than ahead at 70, yet ahead is chosen.
		assertSame(ahead, p.target);

		shooter.attackTarget = far;
		p = shoot(shooter, ahead, 5);
		p.retargets = true;
		frames(1);
		// retargets swaps the projectile's own target for the shooter's attack target.
		assertSame(far, p.target);
	}

	@Test
	public void fusesAndShockwave()
	{
		Unit shooter = unit(game.playerTeam, 100, 200);
		Unit passed = unit(enemyTeam, 300, 130);
		Unit aside = unit(enemyTeam, 800, 800);
		frames(1);

		// The scan takes any ground unit, the shooter's own too, so it starts clear of them.
		Projectile p = shoot(shooter, null, 20);
		// Moved to y 100, 100 from the shooter, so the scan cannot catch it at launch; passed, 30
		// off that line, still loses 20.
		p.posY = 100;
		p.targetsPoint = true;
		p.targetX = 600;
		p.targetY = 100;
		p.scansArea = true;
		p.scanRange = 25;
		frames(30);
		assertEquals(80, passed.health, 0);

		p = blast(shooter, 850, 800, 10, 60);
		p.targetX = 1000;
		p.speed = 1;
		p.delay = 5;
		p.proximityFuse = true;
		frames(3);
		// The delay keeps the fuse quiet for 3 frames though aside is 50 away; by frame 8 it has
		// fired, long before speed 1 could carry it to targetX.
		assertEquals(100, aside.health, 0);
		frames(5);
		assertTrue(aside.health < 100);

		p = shoot(shooter, null, 0);
		p.targetsPoint = true;
		p.targetX = 900;
		p.hoverAttack = true;
		p.spawnsShockwave = true;
		frames(1);
		// The shell is removed in its first frame and its wave is the newest unit, on the
		// shooter's team.
		assertFalse(Projectile.projectiles.contains(p));
		ShockwaveUnit wave = (ShockwaveUnit) Unit.allUnits.items[Unit.allUnits.size() - 1];
		assertSame(game.playerTeam, wave.team);
		frames(40);
		assertTrue(wave.dead);
		assertTrue(shooter.posX < 100);
	}

	@Test
	public void hitReleasesCarriedUnitsAndTeleportsTheSource()
	{
		CustomUnit carrier = spawn(new CustomUnit(false), game.playerTeam, 100, 100);
		OrderableUnit first = spawn(new OrderableUnit(false), game.playerTeam, 100, 100);
		OrderableUnit last = spawn(new OrderableUnit(false), game.playerTeam, 100, 100);
		for (Unit u : new Unit[] { first, last })
		{
			u.transport = carrier;
			u.active = false;
			carrier.loadedUnits.add(u);
		}
		// Gives last an attack target so that its release can be seen to clear it.
		last.attackTarget = carrier;
		Projectile p = shoot(carrier, null, 0);
		p.targetsPoint = true;
		p.targetX = 300;
		p.targetY = 100;
		p.type = new ProjectileType("dropper");
		p.type.unitsReleasedOnHit = 1;
		p.type.teleportsSource = true;
		frames(30);
		// With one release per hit, only last, loaded after first, leaves: placed at the impact x
		// of 300, active, with no attack target.
		assertNull(last.transport);
		assertTrue(last.active);
		assertEquals(300, last.posX, 0.01);
		assertNull(last.attackTarget);
		assertNotNull(first.transport);
		assertEquals(1, carrier.loadedUnits.size());
		assertEquals(300, carrier.posX, 0.01);
		assertTrue(carrier.events.contains(UnitEvent.teleported));
	}
}
