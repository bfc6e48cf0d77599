package com.prideto.rts.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.prideto.rts.GameActivity;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameEngine;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Starts GameActivity, as a player would, and lets its frame loop run. */
public abstract class GameTest
{
	/**
	 * Static, so every test uses the same enemy team.
	 */
	public static final Team enemyTeam = new Team(1, Color.rgb(220, 50, 40));

	public GameActivity activity;
	public GameEngine game;

	@Before
	public void startGame()
	{
		// setup takes the activity through create, start and resume, which starts the engine.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		game = activity.engine;
	}

	/** Runs n frames of the activity's loop. */
	public void frames(int n)
	{
		// 16 ms a frame; moving the looper's clock on runs the frames it has posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16 * n));
	}

	public Unit unit(Team team, float x, float y)
	{
		return spawn(new Unit(false), team, x, y);
	}

	public <T extends Unit> T spawn(T u, Team team, float x, float y)
	{
		u.setTeam(team);
		u.posX = x;
		u.posY = y;
		Team.spawnUnit(u);
		return u;
	}

	/** A projectile from the source, aimed at the target. */
	public Projectile shoot(Unit source, Unit target, float damage)
	{
		Projectile p = Projectile.create(source, source.posX, source.posY);
		p.target = target;
		p.damage = damage;
		p.speed = 10;
		p.delay = 300;
		return p;
	}

	/** A projectile already on its aim point, so it goes off in the next frame. */
	public Projectile blast(Unit source, float x, float y, float splashDamage, float splashRadius)
	{
		Projectile p = Projectile.create(source, x, y);
		p.targetsPoint = true;
		p.targetX = x;
		p.targetY = y;
		p.splashDamage = splashDamage;
		p.splashRadius = splashRadius;
		p.delay = 300;
		return p;
	}

	/** The view as the player sees it, 800 by 480. */
	public Bitmap screenshot()
	{
		// The same 800 by 480 size the tests read pixels from.
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		activity.view.draw(new Canvas(b));
		return b;
	}
}
