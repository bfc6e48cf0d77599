/*
 * Each kind carries tuning fields for flight, trails, impact effects, triggers, spawning and
 * splash, and registers itself under its name as it is built. A save writes only that name, and
 * reading looks the name up again in the registry. calculateDamage scales a base damage by the
 * building multiplier, the area multiplier, or both.
 */
package com.prideto.rts.game;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.custom.EffectSpawner;
import com.prideto.rts.game.units.custom.UnitSpawner;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.io.GameInputStream;
import com.prideto.rts.gameFramework.io.GameOutputStream;
import com.prideto.rts.gameFramework.utility.ObjectList;

import java.io.IOException;
import java.util.HashMap;

/** A named kind of projectile. Kinds are kept by name, so a save holds only the name. */
public class ProjectileType
{
	/**
	 * A later kind with the same name replaces the earlier one here, so read returns the later
	 * one.
	 */
	static final HashMap<String, ProjectileType> registry = new HashMap<String, ProjectileType>();
	/**
	 * Must stay below registry: static fields are set in order, and this constructor puts into
	 * registry, so registry must already exist.
	 */
	public static final ProjectileType DEFAULT = new ProjectileType("default");

	public final String name;
	public boolean convertsTarget;
	public float wobble;
	// Negative turn speeds aim straight at the target.
	public float turnSpeed = -1;
	public float closeTurnSpeed = -1;
	public float gravity;
	public float waveAmplitude;
	public float wavePeriod;
	public EffectSpawner trailEmitter;
	public float trailInterval;
	public EffectSpawner impactEffect;
	public EffectSpawner shieldImpactEffect;
	public boolean beam;
	public ObjectList targetedEffects;
	public ProjectileTrigger onLaunch;
	public ProjectileTrigger onHit;
	public ProjectileTrigger onExpire;
	public UnitSpawner hitSpawner;
	public int unitsReleasedOnHit;
	public boolean teleportsSource;
	public boolean splashDisabled;
	public boolean alwaysSplashes;
	public boolean splashFromEdge;
	public float minSplashDistance;
	public boolean noSplashFalloff;
	public GameImage image;
	public GameImage shadowImage;
	public float buildingDamageMultiplier = 1;
	public float areaDamageMultiplier = 1;

	public ProjectileType(String name)
	{
		this.name = name;
		registry.put(name, this);
	}

	/**
	 * Both multipliers can apply at once: damage 40 with building multiplier 2 and area multiplier
	 * 0.5 gives 40 for an area hit on a building.
	 */
	public float calculateDamage(Unit target, float damage, boolean area)
	{
		if (target.isBuilding())
		{
			damage *= buildingDamageMultiplier;
		}
		if (area)
		{
			damage *= areaDamageMultiplier;
		}
		return damage;
	}

	public static void write(ProjectileType type, GameOutputStream out) throws IOException
	{
		out.writeUTF(type.name);
	}

	/** A name that is no longer known reads as the plain projectile. */
	public static ProjectileType read(GameInputStream in) throws IOException
	{
		ProjectileType type = registry.get(in.stream.readUTF());
		return type != null ? type : DEFAULT;
	}
}
