/*
 * Owns the world and its services, and getInstance reaches the newest engine. Its constructor
 * empties the shared unit, projectile, decal and light lists. update rebuilds the unit grid and
 * runs each live unit, then each projectile, through its update hooks, or its idle hook while it
 * sleeps; then it advances effects, lights and damage numbers. draw paints in layers, so later
 * steps cover earlier ones.
 */
package com.prideto.rts.gameFramework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.prideto.rts.game.GameMap;
import com.prideto.rts.game.MapDecals;
import com.prideto.rts.game.PathEngine;
import com.prideto.rts.game.Projectile;
import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.spatial.UnitGrid;
import com.prideto.rts.gameFramework.audio.GameAudio;
import com.prideto.rts.gameFramework.display.DamageNumbers;
import com.prideto.rts.gameFramework.display.InterfaceEngine;
import com.prideto.rts.gameFramework.effects.EffectEngine;
import com.prideto.rts.gameFramework.effects.Light;
import com.prideto.rts.gameFramework.graphics.GameGraphics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/** The one game: its world, and the frame that updates and draws it. */
public class GameEngine
{
	/**
	 * Set last in the constructor, so getInstance returns null until an engine exists and
	 * afterwards returns the newest one.
	 */
	static GameEngine instance;

	public final GameGraphics graphics;
	public final GameAudio audio;
	public final EffectEngine effects = new EffectEngine();
	public final GameMap map = new GameMap(100, 100);
	public final PathEngine pathEngine = new PathEngine(map);
	/**
	 * The grid spans the map in world units: 100 tiles of 20 give 2000 by 2000, which splits into
	 * 20 by 20 cells of 100.
	 */
	public final UnitGrid unitGrid = new UnitGrid(map.width * GameMap.tileSize, map.height * GameMap.tileSize);
	public final GameStatistics statistics = new GameStatistics();
	public final DamageNumbers damageNumbers = new DamageNumbers();
	public final InterfaceEngine interfaceEngine = new InterfaceEngine();
	public final Team playerTeam = new Team(0, Color.rgb(60, 110, 230));
	public final RectF viewRect = new RectF();
	public float viewX;
	public float viewY;
	public boolean damageDisabled;

	/** A new engine starts an empty world. */
	public GameEngine(Context context)
	{
		graphics = new GameGraphics(context);
		audio = new GameAudio(context);
		Unit.allUnits.clear();
		Projectile.projectiles.clear();
		MapDecals.decals.clear();
		Light.lights.clear();
		instance = this;
	}

	public static GameEngine getInstance()
	{
		return instance;
	}

	public static void log(String message)
	{
		Log.d("RTS", message);
	}

	public static boolean colorFiltersSupported()
	{
		return true;
	}

	/** The units, then the projectiles; a copy, since an update may destroy or create objects. */
	ArrayList<WorldObject> worldObjects()
	{
		ArrayList<WorldObject> all = new ArrayList<WorldObject>();
		for (Unit u : Unit.allUnits)
		{
			all.add(u);
		}
		for (Iterator it = Projectile.projectiles.iterator(); it.hasNext();)
		{
			all.add((WorldObject) it.next());
		}
		return all;
	}

	public void update(float s)
	{
		// Rebuilt first, so grid searches during this frame's updates see the positions objects
		// start the frame with.
		unitGrid.rebuild();
		for (WorldObject o : worldObjects())
		{
			if (o.dead)
			{
				continue;
			}
			o.onScreen = o.isOnScreen(this);
			if (o.isSleeping(s))
			{
				o.onIdle(s, o.onScreen);
				continue;
			}
			o.onFixedUpdate(s);
			o.update(s);
			o.onLateUpdate(s);
		}
		effects.update(s);
		Light.updateAll(s);
		damageNumbers.update(s);
	}

	public void draw(Canvas canvas)
	{
		graphics.canvas = canvas;
		// viewRect persists between frames: isOnScreen in update and GameAudio's volume both read
		// the rectangle from the latest draw.
		viewRect.set(viewX, viewY, viewX + canvas.getWidth(), viewY + canvas.getHeight());
		canvas.drawColor(Color.rgb(70, 100, 50));
		MapDecals.drawAll(this);
		effects.draw(this, 1);
		ArrayList<WorldObject> all = worldObjects();
		// List.sort is stable, so objects in one layer keep the units-then-projectiles order.
		all.sort(Comparator.comparingInt(o -> o.drawLayer));
		for (WorldObject o : all)
		{
			o.draw(1);
		}
		effects.draw(this, 2);
		Light.drawAll(this);
		damageNumbers.draw(this);
	}
}
