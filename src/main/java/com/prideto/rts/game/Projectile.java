/*
 * Moves projectiles through the world, detects hits, deals damage and draws them. Each
 * non-template instance joins the shared projectiles list when constructed and leaves it in
 * destroy. update runs every step. It steers toward a unit, a parent projectile or a fixed point,
 * moves the projectile and checks for a hit. On a hit it spawns effects and chained triggers and
 * applies direct damage through applyDamage. It then fades, while applySplash, tryHitUnit and
 * damageUnit deal area damage. writeState and readState must handle the same fields in the same
 * order, and loadSprites must run before any sprite-based projectile is drawn.
 */
package com.prideto.rts.game;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prideto.rts.R;
import com.prideto.rts.game.units.MovementType;
import com.prideto.rts.game.units.OrderableUnit;
import com.prideto.rts.game.units.ShockwaveUnit;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.air.AirUnit;
import com.prideto.rts.game.units.custom.CustomProjectileData;
import com.prideto.rts.game.units.custom.CustomStateIO;
import com.prideto.rts.game.units.custom.CustomUnit;
import com.prideto.rts.game.units.custom.EffectSpawner;
import com.prideto.rts.game.units.custom.LegacyUnitFilter;
import com.prideto.rts.game.units.custom.LegacyUnitFilterEntry;
import com.prideto.rts.game.units.custom.UnitEvent;
import com.prideto.rts.game.units.custom.UnitTypeRef;
import com.prideto.rts.game.units.spatial.GridCell;
import com.prideto.rts.game.units.spatial.UnitGrid;
import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.GameMath;
import com.prideto.rts.gameFramework.GameObject;
import com.prideto.rts.gameFramework.GameStatistics;
import com.prideto.rts.gameFramework.PlayerStatistics;
import com.prideto.rts.gameFramework.WorldObject;
import com.prideto.rts.gameFramework.audio.Sounds;
import com.prideto.rts.gameFramework.display.DamageNumber;
import com.prideto.rts.gameFramework.display.DamageNumbers;
import com.prideto.rts.gameFramework.effects.EffectEngine;
import com.prideto.rts.gameFramework.effects.EffectObject;
import com.prideto.rts.gameFramework.effects.EffectPriority;
import com.prideto.rts.gameFramework.effects.EffectType;
import com.prideto.rts.gameFramework.effects.Light;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.graphics.GamePaint;
import com.prideto.rts.gameFramework.io.GameInputStream;
import com.prideto.rts.gameFramework.io.GameOutputStream;
import com.prideto.rts.gameFramework.io.UnitReadMode;
import com.prideto.rts.gameFramework.utility.GameUtils;
import com.prideto.rts.gameFramework.utility.ObjectList;
import com.prideto.rts.gameFramework.utility.UnitArrayList;

import java.io.IOException;
import java.util.Iterator;

/**
 * strictfp makes every float operation in the class follow exact IEEE 754 semantics, so the
 * movement and damage arithmetic gives identical results on any JVM.
 */
public strictfp class Projectile extends WorldObject
{
	/**
	 * Registry of live projectiles. The constructor adds each non-template instance and destroy
	 * removes it.
	 */
	public static final ObjectList projectiles = new ObjectList();
	/**
	 * Built with the template flag so it never enters projectiles. getDamageTemplate overwrites
	 * and returns this one shared object on every call.
	 */
	private static final Projectile template = new Projectile(true);
	/**
	 * The three sprite sheets stay null until loadSprites assigns them; draw picks one by
	 * spriteSize.
	 */
	static GameImage projectileSprites = null;
	static GameImage projectileSprites2 = null;
	static GameImage projectileSpritesLarge = null;
	static final Rect tmpRect = new Rect();
	static final RectF tmpRectF = new RectF();
	/**
	 * Opaque white. A projectile whose color equals it is drawn with defaultPaint and no tint
	 * filter.
	 */
	static final int white = Color.argb(255, 255, 255, 255);
	public static final GamePaint defaultPaint = new GamePaint();
	public static final Paint fillPaint = new Paint();
	public static final Paint outlinePaint = new Paint();
	public static final Paint laserPaint = new Paint();
	public static final Paint shieldPaint = new Paint();
	public static final Paint beamPaint = new Paint();
	public static final Paint glowPaint = new Paint();
	/**
	 * Set to black at alpha 108 in the static block, then used for every projectile and sprite
	 * shadow.
	 */
	public static final Paint shadowPaint = new GamePaint();
	/**
	 * Scratch list shared by all projectiles for splash searches. applySplash clears it before and
	 * after each search, so it holds nothing between calls.
	 */
	public static final UnitArrayList splashUnits;
	/**
	 * Last tinted paint built in draw, with the color it was built for. A later projectile of the
	 * same color reuses it instead of creating a new filter.
	 */
	public static GamePaint cachedFilterPaint;
	public static int cachedFilterColor;

	public boolean laser;
	public boolean sticky;
	public boolean critical;
	public boolean continuous;
	/**
	 * Divisor for getProgress. Together with age it ramps continuous damage and beam alpha from
	 * the start to full.
	 */
	public float lifetime;
	public boolean flash;
	/**
	 * Fraction of a whole wave cycle added to the wave angle in update, so projectiles sharing a
	 * type can sway out of step.
	 */
	public float phase;
	public float age;
	/**
	 * Added to the aim point and to beam end points. Wobbling and continuous projectiles rewrite
	 * these each update to stay within 0.4 of the target's radius.
	 */
	public float offsetX;
	public float offsetY;
	public boolean lightning;
	/**
	 * The lightning draw redraws lightningJitter with fresh random sideways offsets each time this
	 * timer runs out, which is every 4 time units.
	 */
	public float lightningTimer;
	public float[] lightningJitter;
	public boolean pierces;
	public float damage;
	public float splashDamage;
	public float splashRadius;
	public boolean alliedOnly;
	public boolean targetsPoint;
	public float trailX;
	public float trailY;
	/**
	 * Depth of a chain of triggered spawns. Each trigger in update passes chainIndex + 1, and
	 * getDamageTemplate resets the template to -1.
	 */
	public int chainIndex;
	public CustomProjectileData customData;
	public boolean retargets;
	public boolean retargetWhenIdle;
	public boolean arcing;
	public boolean emitsSmoke;
	/**
	 * Shared by the continuous-beam puffs and the trail emitter; both count up by the step and
	 * reset when their threshold passes.
	 */
	public float effectTimer;
	public float sparkTimer;
	public boolean bigExplosion;
	public boolean dieImmediately;
	public boolean angleSet;
	/**
	 * Set when the projectile hits. This point is the centre for splash searches, knockback
	 * direction and impact effects.
	 */
	float impactX;
	float impactY;
	float impactZ;
	public boolean proximityFuse;
	public float knockbackStrength;
	public float knockbackBase;
	public float damageDecay;
	public boolean multiHit;
	/**
	 * Units already damaged by splash. With multiHit the splash runs on every fade step, and this
	 * list keeps each unit from being hit twice.
	 */
	public ObjectList hitUnits;
	public boolean scansArea;
	public boolean hoverAttack;
	/**
	 * While the object stays alive, update shifts the projectile by how far the object moved since
	 * the last update. attachX, attachY and attachZ hold the object's position from that update.
	 */
	public GameObject attachedTo;
	public float attachX;
	public float attachY;
	public float attachZ;
	public float heading;
	public float scanRange;
	public boolean hitsGround;
	public boolean spawnsShockwave;
	public boolean visibilityChecked;
	public GamePaint cachedPaint;
	/**
	 * Set on the first hit. While true the hit check is skipped and the fade and splash logic
	 * runs; continuous projectiles clear it again after every hit.
	 */
	private boolean exploded;
	/**
	 * Counts down each update. When it reaches zero, a projectile that has not hit, or has
	 * finished fading, fires onExpire and is destroyed. If it is left at zero, the projectile
	 * lasts one update unless it hits.
	 */
	public float delay;
	/**
	 * While above zero the projectile neither updates nor draws. Exactly zero marks the first
	 * active update, which fires onLaunch and then sets it to -1.
	 */
	public float launchDelay;
	public Unit source;
	public Unit target;
	public boolean hasPoint;
	public float targetX;
	public float targetY;
	/**
	 * When set and the projectile targets a point, it aims at this projectile, and a hit destroys
	 * both of them.
	 */
	public Projectile parent;
	public float speed;
	public float velocityX;
	public float velocityY;
	public float velocityZ;
	public boolean stuck;
	public ProjectileType type = ProjectileType.DEFAULT;
	/**
	 * -1 skips the per-ability attack check during retargeting. Any other value is passed to
	 * canAttackWith.
	 */
	public short abilityIndex = -1;
	/**
	 * Acceleration toward this speed runs only when the value is positive, so -1 keeps speed
	 * fixed.
	 */
	public float maxSpeed = -1.0F;
	public float acceleration = 0.1F;
	public float size = 2.0F;
	public float glowRadius = -1.0F;
	public boolean shadowed = true;
	public float scale = 1.0F;
	/**
	 * -1 draws a plain coloured circle instead of a sprite.
	 */
	public short spriteIndex = -1;
	public short shadowSprite = -1;
	/**
	 * 1 selects the large sheet with 60-pixel cells, 2 the second sheet with 20-pixel cells, and
	 * any other value the first sheet with 20-pixel cells.
	 */
	public short spriteSize = 0;
	public boolean visible = true;
	public boolean expired = false;
	/**
	 * fadeTimer counts down after a hit. fadeDuration is its starting length and the divisor for
	 * multiHit blast progress.
	 */
	public float fadeTimer = 0.0F;
	public float fadeDuration = 0.0F;
	public boolean skipsEnemies = false;
	public boolean underground = false;
	public boolean ignoresAir = false;
	/**
	 * When true, splash hits flying units only if the impact is at least 5 high, and ground units
	 * only if it is lower.
	 */
	public boolean matchesAltitude = true;
	public float airDamageScale = 1.0F;
	public float groundDamageScale = 1.0F;
	public float hpDamageScale = 1.0F;
	public float armorScale = 1.0F;
	public float shieldScale = 1.0F;
	public int color = Projectile.white;
	public int hitCount = 0;
	/**
	 * homingRange is the radius of the retarget search. retargetRadius moves the search centre
	 * that far ahead along the heading.
	 */
	public float homingRange = 120.0F;
	public float retargetRadius = 15.0F;
	public float arcMinHeight = 40.0F;
	public float arcMaxHeight = 60.0F;
	public boolean atApex = false;
	public float arcSpeed = 2.0F;
	public boolean playsSound = true;
	/**
	 * Drawing angle. It snaps to facingTarget on the first update, then turns toward it by at most
	 * 12 degrees per time unit.
	 */
	public float facing = 0.0F;

	/**
	 * Configures the shared paints once per class load. splashUnits and the filter cache are
	 * assigned here too, not in their declarations.
	 */
	static
	{
		shadowPaint.setColor(0xFF000000);
		shadowPaint.setAlpha(108);

		outlinePaint.setARGB(80, 255, 0, 0);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStrokeWidth(5);

		laserPaint.setARGB(30, 255, 0, 0);
		laserPaint.setAntiAlias(true);
		laserPaint.setStrokeWidth(8);

		shieldPaint.setARGB(80, 128, 166, 255);
		shieldPaint.setAntiAlias(true);
		shieldPaint.setStrokeWidth(5);

		beamPaint.setARGB(150, 224, 239, 255);
		beamPaint.setAntiAlias(true);
		beamPaint.setStrokeWidth(3);

		glowPaint.setARGB(110, 224, 239, 255);
		glowPaint.setAntiAlias(true);
		glowPaint.setStrokeWidth(8);

		splashUnits = new UnitArrayList();
		cachedFilterPaint = null;
		cachedFilterColor = 0;
	}

	/**
	 * Only non-template objects register in projectiles, so the shared damage template is never
	 * updated or drawn.
	 */
	public Projectile(boolean template)
	{
		super(template);

		if (!template)
		{
			projectiles.add(this);
		}
	}

	/**
	 * Leaves the registry before the superclass teardown runs.
	 */
	@Override
	public final void destroy()
	{
		projectiles.remove(this);
		super.destroy();
	}

	/**
	 * Copies the shield, health, armor and decay scaling from weapon, or resets them to 1, 1, 1
	 * and 0 when weapon is null. The result is the shared template, so it must be used before the
	 * next call changes it.
	 */
	public static Projectile getDamageTemplate(Projectile weapon)
	{
		template.chainIndex = -1;
		if (weapon == null)
		{
			template.shieldScale = 1;
			template.hpDamageScale = 1;
			template.armorScale = 1;
			template.damageDecay = 0;
		}
		else
		{
			template.shieldScale = weapon.shieldScale;
			template.hpDamageScale = weapon.hpDamageScale;
			template.armorScale = weapon.armorScale;
			template.damageDecay = weapon.damageDecay;
		}
		return template;
	}

	/**
	 * Sets the owner and position and clears exploded, so update will run the hit check again.
	 */
	public final void initAt(Unit s, float x, float y, float z)
	{
		source = s;
		posX = x;
		posY = y;
		posZ = z;

		exploded = false;
	}

	/**
	 * Field order here is the save format. Every value must have a matching read at the same
	 * position in readState, and a new field must be written at the end of the projectile fields
	 * with a version check on the read side.
	 */
	@Override
	public final void writeState(GameOutputStream out) throws IOException
	{
		out.writeFloat(delay);

		out.writeUnitReference(source);
		out.writeUnitReference(target);
		out.writeFloat(speed);
		// readState reads this slot into size and later replaces it with the float size written
		// further down.
		out.writeInt(99);

		out.writeBoolean(stuck);
		out.writeBoolean(laser);
		out.writeBoolean(visible);
		out.writeBoolean(pierces);
		out.writeFloat(damage);
		out.writeFloat(splashDamage);
		out.writeFloat(splashRadius);
		out.writeInt(color);
		out.writeBoolean(arcing);
		out.writeFloat(arcMinHeight);
		out.writeFloat(arcMaxHeight);
		out.writeBoolean(atApex);
		out.writeFloat(arcSpeed);
		out.writeBoolean(emitsSmoke);
		out.writeFloat(effectTimer);
		out.writeBoolean(bigExplosion);
		out.writeBoolean(playsSound);
		out.writeBoolean(exploded);
		out.writeBoolean(dieImmediately);
		out.writeBoolean(lightning);
		out.writeShort(spriteIndex);
		out.writeFloat(maxSpeed);
		out.writeFloat(acceleration);
		out.writeBoolean(scansArea);
		out.writeBoolean(hoverAttack);
		out.writeFloat(heading);
		out.writeFloat(scanRange);
		out.writeBoolean(hitsGround);
		out.writeBoolean(targetsPoint);
		out.writeBoolean(retargets);
		out.writeFloat(homingRange);
		out.writeFloat(retargetRadius);
		out.writeBoolean(continuous);
		out.writeFloat(lifetime);
		out.writeFloat(age);
		out.writeFloat(offsetX);
		out.writeFloat(offsetY);
		out.writeBoolean(hasPoint);
		out.writeFloat(targetX);
		out.writeFloat(targetY);
		out.writeBoolean(sticky);
		out.writeBoolean(critical);
		out.writeObjectReference(parent);
		out.writeFloat(impactX);
		out.writeFloat(impactY);
		out.writeFloat(impactZ);
		out.writeBoolean(expired);
		out.writeFloat(fadeTimer);
		out.writeFloat(fadeDuration);
		out.writeBoolean(angleSet);
		out.writeShort(spriteSize);
		out.writeBoolean(multiHit);
		// A null list is written as a count of zero. readState leaves hitUnits unchanged when it
		// resolves no units.
		if (hitUnits == null)
		{
			out.writeInt(0);
		}
		else
		{
			out.writeInt(hitUnits.size());
			Iterator it = hitUnits.iterator();
			while (it.hasNext())
			{
				GameObject e = (GameObject) it.next();
				out.writeUnitReference(e);
			}
		}
		out.writeShort(shadowSprite);
		out.writeFloat(size);
		out.writeBoolean(alliedOnly);
		out.writeBoolean(ignoresAir);
		out.writeBoolean(flash);
		out.writeFloat(scale);
		out.writeBoolean(matchesAltitude);
		out.writeBoolean(retargetWhenIdle);
		out.writeBoolean(shadowed);
		out.writeFloat(glowRadius);
		out.writeFloat(sparkTimer);
		out.writeFloat(launchDelay);
		out.writeBoolean(spawnsShockwave);
		out.writeBoolean(proximityFuse);
		out.writeFloat(knockbackStrength);
		out.writeFloat(knockbackBase);
		out.writeFloat(airDamageScale);
		out.writeFloat(groundDamageScale);
		out.writeInt(hitCount);
		out.writeFloat(trailX);
		out.writeFloat(trailY);
		// Fixed values that fill slots readState still reads and throws away for format versions
		// 62 and up.
		out.writeUnitType(null);
		out.writeInt(0);
		out.writeBoolean(false);
		CustomStateIO.write(customData, out);
		out.writeFloat(hpDamageScale);
		out.writeFloat(armorScale);
		out.writeBoolean(skipsEnemies);
		out.writeBoolean(underground);
		out.writeFloat(damageDecay);
		// Fills the slot that readState consumes without storing for versions 77 and up.
		out.writeBoolean(false);
		ProjectileType.write(type, out);
		// Only a live attachment is written. The flag tells readState whether the reference and
		// offsets follow.
		boolean attachedToAlive = (attachedTo != null && !attachedTo.dead);
		out.writeBoolean(attachedToAlive);
		if (attachedToAlive)
		{
			out.writeObjectReference(attachedTo);
			out.writeFloat(attachX);
			out.writeFloat(attachY);
			out.writeFloat(attachZ);
		}
		out.writeShort(abilityIndex);
		out.writeInt(chainIndex);
		out.writeFloat(shieldScale);

		// Superclass state comes after all projectile fields, matching the read order.
		super.writeState(out);
	}

	/**
	 * Reads fields in writeState order. Each version block holds fields that only streams of that
	 * format version or later contain, so older streams leave those fields at their initial
	 * values.
	 */
	@Override
	public final void readState(GameInputStream in) throws IOException
	{
		delay = in.stream.readFloat();

		source = in.readUnit(UnitReadMode.SOURCE);

		target = in.readUnit(UnitReadMode.TARGET);

		speed = in.stream.readFloat();

		//the int written here is a placeholder, size is read again from version 35
		size = in.stream.readInt();

		stuck = in.stream.readBoolean();
		laser = in.stream.readBoolean();
		visible = in.stream.readBoolean();
		pierces = in.stream.readBoolean();
		damage = in.stream.readFloat();
		splashDamage = in.stream.readFloat();
		splashRadius = in.stream.readFloat();
		color = in.stream.readInt();

		arcing = in.stream.readBoolean();
		arcMinHeight = in.stream.readFloat();
		arcMaxHeight = in.stream.readFloat();
		atApex = in.stream.readBoolean();
		arcSpeed = in.stream.readFloat();
		emitsSmoke = in.stream.readBoolean();
		effectTimer = in.stream.readFloat();

		bigExplosion = in.stream.readBoolean();
		playsSound = in.stream.readBoolean();
		exploded = in.stream.readBoolean();

		// Each check compares against the stream's format version; the blocks must stay in
		// ascending order to follow the byte layout.
		if (in.version >= 7)
		{
			dieImmediately = in.stream.readBoolean();
		}
		if (in.version >= 13)
		{
			lightning = in.stream.readBoolean();
			spriteIndex = in.stream.readShort();
		}
		if (in.version >= 16)
		{
			maxSpeed = in.stream.readFloat();
			acceleration = in.stream.readFloat();
		}
		if (in.version >= 17)
		{
			scansArea = in.stream.readBoolean();
			hoverAttack = in.stream.readBoolean();
			heading = in.stream.readFloat();
			scanRange = in.stream.readFloat();
			hitsGround = in.stream.readBoolean();
			targetsPoint = in.stream.readBoolean();
		}
		if (in.version >= 18)
		{
			retargets = in.stream.readBoolean();
			homingRange = in.stream.readFloat();
			retargetRadius = in.stream.readFloat();
		}
		if (in.version >= 28)
		{
			continuous = in.stream.readBoolean();
			lifetime = in.stream.readFloat();
			age = in.stream.readFloat();
			offsetX = in.stream.readFloat();
			offsetY = in.stream.readFloat();
		}
		if (in.version >= 29)
		{
			hasPoint = in.stream.readBoolean();
			targetX = in.stream.readFloat();
			targetY = in.stream.readFloat();
			sticky = in.stream.readBoolean();
			critical = in.stream.readBoolean();
			parent = in.readObject(Projectile.class);
			impactX = in.stream.readFloat();
			impactY = in.stream.readFloat();
			impactZ = in.stream.readFloat();
			expired = in.stream.readBoolean();
			fadeTimer = in.stream.readFloat();
			fadeDuration = in.stream.readFloat();
			angleSet = in.stream.readBoolean();
			spriteSize = in.stream.readShort();
			multiHit = in.stream.readBoolean();
			// References that no longer resolve to a unit are dropped. If none survive, hitUnits
			// keeps its current value instead of becoming an empty list.
			ObjectList hitUnitsNew = new ObjectList();
			int hitUnitCount = in.stream.readInt();
			for (int i = 0; i < hitUnitCount; i++)
			{
				GameObject e = in.readObject(Unit.class);
				if (e != null)
				{
					hitUnitsNew.add(e);
				}
			}
			if (hitUnitsNew.size() > 0)
			{
				hitUnits = hitUnitsNew;
			}
			shadowSprite = in.stream.readShort();
		}
		if (in.version >= 35)
		{
			size = in.stream.readFloat();
			alliedOnly = in.stream.readBoolean();
			ignoresAir = in.stream.readBoolean();
			flash = in.stream.readBoolean();
		}
		if (in.version >= 38)
		{
			scale = in.stream.readFloat();
		}
		if (in.version >= 39)
		{
			matchesAltitude = in.stream.readBoolean();
		}
		if (in.version >= 41)
		{
			retargetWhenIdle = in.stream.readBoolean();
		}
		if (in.version >= 43)
		{
			shadowed = in.stream.readBoolean();
			glowRadius = in.stream.readFloat();
		}
		if (in.version >= 44)
		{
			sparkTimer = in.stream.readFloat();
		}
		if (in.version >= 47)
		{
			launchDelay = in.stream.readFloat();
		}
		if (in.version >= 48)
		{
			spawnsShockwave = in.stream.readBoolean();
		}
		if (in.version >= 59)
		{
			proximityFuse = in.stream.readBoolean();
			knockbackStrength = in.stream.readFloat();
			knockbackBase = in.stream.readFloat();
			airDamageScale = in.stream.readFloat();
		}
		if (in.version >= 60)
		{
			groundDamageScale = in.stream.readFloat();
			hitCount = in.stream.readInt();
			trailX = in.stream.readFloat();
			trailY = in.stream.readFloat();
		}
		if (in.version >= 62)
		{
			//values no longer used, read and discarded
			in.readUnitType();
			in.stream.readInt();
			in.stream.readBoolean();
		}
		if (in.version >= 63)
		{
			customData = CustomStateIO.read(in);
		}
		if (in.version >= 64)
		{
			hpDamageScale = in.stream.readFloat();
			armorScale = in.stream.readFloat();
		}
		if (in.version >= 66)
		{
			skipsEnemies = in.stream.readBoolean();
			underground = in.stream.readBoolean();
		}
		// Streams of format versions 67 to 77 carry a list of filter entries here. Every entry
		// must be read fully so later fields line up. The amount, enabled and exclusive flags
		// appear only from 75 on, and weight only from 76.
		if (in.version >= 67 && in.version < 78)
		{
			int entryCount = in.stream.readInt();
			if (entryCount != 0)
			{
				LegacyUnitFilter filter = new LegacyUnitFilter();
				for (int i = 0; i < entryCount; i++)
				{
					LegacyUnitFilterEntry entry = new LegacyUnitFilterEntry(null);
					UnitType owner = in.readUnitType();
					// Entries whose unit type reads as null are still consumed from the stream but
					// not added to the filter.
					if (owner != null)
					{
						if (filter.entries == null)
						{
							filter.entries = new ObjectList();
						}
						entry.unitRef = UnitTypeRef.from(owner);
					}
					if (in.version >= 75)
					{
						boolean hasData = in.stream.readBoolean();
						if (hasData)
						{
							entry.amount = in.stream.readInt();
							entry.enabled = in.stream.readBoolean();
							entry.exclusive = in.stream.readBoolean();
							if (in.version >= 76)
							{
								entry.weight = in.stream.readFloat();
							}
						}
					}
					if (owner != null)
					{
						filter.entries.add(entry);
					}
				}
			}
		}
		if (in.version >= 68)
		{
			damageDecay = in.stream.readFloat();
		}
		// Consumes the constant false that writeState writes at this position.
		if (in.version >= 77)
		{
			in.stream.readBoolean();
		}
		if (in.version >= 78)
		{
			type = ProjectileType.read(in);
		}
		// Offsets are present only when the flag is true, mirroring the conditional write.
		if (in.version >= 81)
		{
			boolean attachedToAlive = in.stream.readBoolean();
			if (attachedToAlive)
			{
				attachedTo = in.readObject(GameObject.class);
				attachX = in.stream.readFloat();
				attachY = in.stream.readFloat();
				attachZ = in.stream.readFloat();
			}
		}
		if (in.version >= 83)
		{
			abilityIndex = in.stream.readShort();
			chainIndex = in.stream.readInt();
		}
		if (in.version >= 88)
		{
			shieldScale = in.stream.readFloat();
		}

		// Superclass fields are read last, as they were written.
		super.readState(in);
	}

	/**
	 * Must run before sprite drawing, because the three sheets start out null.
	 */
	public static void loadSprites()
	{
		GameEngine game = GameEngine.getInstance();
		projectileSprites = game.graphics.loadImage(R.drawable.projectiles);
		projectileSprites2 = game.graphics.loadImage(R.drawable.projectiles2);
		projectileSpritesLarge = game.graphics.loadImage(R.drawable.projectiles_large);
	}

	/**
	 * Registers a new projectile at the given ground position, with a dark red default color and a
	 * draw layer one above its source. source must be non-null, because its drawLayer is read.
	 */
	public static Projectile create(Unit source, float x, float y)
	{
		Projectile p = new Projectile(false);
		p.source = source;
		p.posX = x;
		p.posY = y;
		p.color = Color.argb(255, 100, 30, 30);
		// One layer above the source, so the shot draws over the unit that fired it.
		p.drawLayer = source.drawLayer + 1;
		p.objectFlags = 0x04;
		return p;
	}

	public static Projectile createIndexed(Unit source, float worldX, float worldY, float worldZ, int abilityIndex)
	{
		Projectile p = create(source, worldX, worldY);
		p.posZ = worldZ;
		p.abilityIndex = (short) abilityIndex;
		return p;
	}

	/**
	 * Pushes the unit by knockbackBase plus knockbackStrength divided by its mass. For example,
	 * base 1, strength 20 and mass 4 give 6.
	 */
	private void applyKnockback(Unit unit)
	{
		if (knockbackStrength != 0 || knockbackBase != 0)
		{
			float heading = this.heading;
			// Within 10 units of the impact point (squared distance 100) the push follows the
			// projectile's heading. Farther out it points from the impact point toward the unit.
			if (GameMath.distanceSquared(impactX, impactY, unit.posX, unit.posY) > 100)
			{
				heading = GameMath.angleBetween(impactX, impactY, unit.posX, unit.posY);
			}
			float kb = knockbackBase + knockbackStrength / unit.getMass();
			unit.pushX += GameMath.cos(heading) * kb;
			unit.pushY += GameMath.sin(heading) * kb;
		}
	}

	/**
	 * Applies one hit from any source. Negative dmg heals and positive dmg goes through
	 * receiveDamage. Statistics, player damage numbers and the attacker's damage and kill totals
	 * are updated afterwards. attacker and source may be null.
	 */
	public static void applyDamage(Unit attacker, Unit target, float dmg, Projectile source)
	{
		GameEngine game = GameEngine.getInstance();
		// Only positive damage is cancelled, so healing still works while damage is disabled.
		if (game.damageDisabled && dmg > 0)
		{
			dmg = 0;
		}
		if (target != null && !target.dead)
		{
			// Conversion happens before the damage, so the hit that follows lands on a unit
			// already on the attacker's team.
			if (source != null && source.type.convertsTarget)
			{
				if (attacker != null)
				{
					target.convertToTeam(attacker.team);
				}
			}
			if (source != null)
			{
				// Literally, airDamageScale multiplies damage against buildings and
				// groundDamageScale against flying targets; both are skipped when equal to 1.
				if (source.airDamageScale != 1.0f && target.isBuilding())
				{
					dmg *= source.airDamageScale;
				}
				if (source.groundDamageScale != 1.0f && target.isFlying())
				{
					dmg *= source.groundDamageScale;
				}
			}
			// Healing fills the shield first. The shield gains hpScale times the amount, and
			// armorScale times that gain is taken from what is left. Whatever remains, times
			// shieldScale, goes to health, capped at maxHealth. For example, heal 10 with all
			// scales 1 and 4 shield missing: the shield fills by 10, is capped at full, and healing
			// becomes 0, so health gets nothing.
			if (dmg < 0)
			{
				//negative damage repairs shield first, then health
				float healing = -dmg;
				float hpScale, armorScale, shieldScale;
				if (source != null)
				{
					hpScale = source.hpDamageScale;
					armorScale = source.armorScale;
					shieldScale = source.shieldScale;
				}
				else
				{
					hpScale = armorScale = shieldScale = 1.0f;
				}
				if (target.shield < target.maxShield)
				{
					float max = target.maxShield - target.shield;
					float shieldGain = hpScale * healing;
					if (max > shieldGain)
					{
						target.shield += shieldGain;
						healing -= armorScale * shieldGain;
					}
					else
					{
						target.shield = target.maxShield;
						healing -= armorScale * shieldGain;
					}
				}
				if (healing > 0 && target.health < target.maxHealth)
				{
					healing *= shieldScale;
					float max = target.maxHealth - target.health;
					if (max > healing)
					{
						target.health += healing;
					}
					else
					{
						target.health = target.maxHealth;
					}
				}
			}
			else
			{
				// Captured before the hit so a kill is counted only when this hit finishes a unit
				// that was alive.
				boolean targetIsAlive = !target.dead && target.health > 0;
				target.receiveDamage(attacker, dmg, source);

				// An invulnerable target records zero here, so it adds nothing to damage numbers
				// or damageDealt.
				if (target.isInvulnerable())
				{
					dmg = 0;
				}

				if (dmg > 0)
				{
					GameStatistics stats = game.statistics;

					if (attacker != null)
					{
						// Read after receiveDamage, so it reflects whether this hit killed the
						// target.
						boolean killed = target.dead;

						PlayerStatistics attackerStats = stats.getStats(attacker);
						PlayerStatistics targetStats = stats.getStats(target);

						if (killed)
						{
							if (target.isBuilding())
							{
								attackerStats.buildingsKilled++;
								targetStats.buildingsLost++;
							}
							else if (target.isExperimental())
							{
								attackerStats.experimentalsKilled++;
								targetStats.experimentalsLost++;
							}
							else
							{
								attackerStats.unitsKilled++;
								targetStats.unitsLost++;
							}
						}
					}
					{
						// Damage numbers appear only for the local player's team. A new hit adds
						// to an existing entry of the same building flag whose position is less
						// than 40 away on both axes; otherwise a new entry is added.
						if (target.team == game.playerTeam)
						{
							//merge with a nearby damage number of the same kind, or add a new one
							DamageNumbers numbers = game.damageNumbers;
							int x = (int) target.posX;
							int y = (int) target.posY;
							boolean building = target.isBuilding();
							Iterator it = numbers.entries.iterator();
							DamageNumber number = null;
							while (it.hasNext())
							{
								DamageNumber entry = (DamageNumber) it.next();
								if (entry.building == building)
								{
									int dx = x - entry.x;
									int dy = y - entry.y;
									if (GameMath.absInt(dx) < 40 && GameMath.absInt(dy) < 40)
									{
										number = entry;
										break;
									}
								}
							}
							if (number == null)
							{
								number = new DamageNumber(numbers, dmg, x, y, building);
								numbers.entries.add(number);
							}
							else
							{
								number.amount += dmg;
							}

							game.interfaceEngine.attackNotifier.notifyAttacked(target);
						}
					}
				}
				// Runs even when dmg is zero. The kill counter rises only if the target was alive
				// before and is now dead or below zero health.
				if (attacker != null)
				{
					attacker.damageDealt += dmg;
					if (targetIsAlive)
					{
						if (target.dead || target.health < 0)
						{
							attacker.kills++;
							if (attacker instanceof CustomUnit)
							{
								((CustomUnit) attacker).triggerEvent(UnitEvent.killedAnyUnit);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns age / lifetime, capped at 1. For example, age 30 and lifetime 120 give 0.25. A
	 * lifetime of zero returns 1 without dividing once age is not negative.
	 */
	public final float getProgress()
	{
		return (age < lifetime ? (age / lifetime) : 1);
	}

	/**
	 * Runs one step in this order: removal checks, launch delay, retargeting, aim, movement,
	 * trails, hit detection and impact, fade and splash, expiry, then facing.
	 */
	@Override
	public final void update(float s)
	{
		GameEngine game = GameEngine.getInstance();

		// A projectile flagged to die is removed before it moves or hits anything.
		if (dieImmediately)
		{
			destroy();
			return;
		}

		// A unit-targeted projectile with no target is removed here, before retargetWhenIdle could
		// pick a new one. As a result, target is non-null in every later branch that needs it.
		if (target == null && !targetsPoint)
		{
			destroy();
		}
		else
		{

			//Launch delay: projectile is inert on spawn then fires after delay
			if (launchDelay > 0)
			{
				// Returns before age or delay advance, so the flight timers start only after
				// launch.
				launchDelay = GameMath.reduceToZero(launchDelay, s);
				if (launchDelay > 0)
				{
					return; //not yet launched
				}
			}

			//launchDelay is 0 only on the first update after launch, then set to -1
			if (launchDelay == 0)
			{
				launchDelay = -1;
				if (type.onLaunch != null)
				{
					// Launch triggers start from the current position and heading, one chain level
					// deeper.
					type.onLaunch.trigger(posX, posY, posZ, heading, source, chainIndex + 1, this, null);
				}
			}

			// Ticks the flight limit. The proximity fuse and the expiry check near the end read
			// it.
			delay = GameMath.reduceToZero(delay, s);

			// retargets searches every update; retargetWhenIdle searches only when the target is
			// missing or dead.
			boolean doRetarget = false;
			if (retargetWhenIdle)
			{
				if (target == null)
				{
					doRetarget = true;
				}
				else if (target.dead)
				{
					doRetarget = true;
				}
			}
			if (retargets)
			{
				doRetarget = true;
			}

			if (doRetarget)
			{
				if (source == null)
				{
					GameEngine.log("Projectile: cannot Retarget: source==null");
				}
				else
				{
					// The search centre sits retargetRadius ahead along the heading. For example,
					// heading 0 and radius 15 put it 15 units along +x.
					float cx = posX;
					float cy = posY;
					cx += GameMath.cos(heading) * retargetRadius;
					cy += GameMath.sin(heading) * retargetRadius;

					// r is the squared search radius, compared against squared distances below.
					float range = homingRange;
					float r = range * range;
					float bestDist = -1;
					OrderableUnit senderUnit = null;
					Unit preferredTarget = null;
					if (source instanceof OrderableUnit)
					{
						senderUnit = (OrderableUnit) source;
						preferredTarget = senderUnit.getAttackTarget();
					}

					// Gathers units from every grid cell that overlaps the square around the
					// centre. They go into the grid's shared tempResults and are copied into
					// results before the loop, so results holds this search only.
					UnitGrid unitGrid = game.unitGrid;
					UnitArrayList units = unitGrid.tempResults;
					units.clear();
					GridCell[][] cells = unitGrid.cells;
					float minX = cx - range;
					float maxX = cx + range;
					float minY = cy - range;
					float maxY = cy + range;
					Rect cellRect = unitGrid.tempRect;
					cellRect.left = unitGrid.toCellX(minX);
					cellRect.right = unitGrid.toCellX(maxX);
					cellRect.top = unitGrid.toCellY(minY);
					cellRect.bottom = unitGrid.toCellY(maxY);
					for (int cellX = cellRect.left; cellX <= cellRect.right; cellX++)
					{
						for (int cellY = cellRect.top; cellY <= cellRect.bottom; cellY++)
						{
							UnitArrayList cellUnits = cells[cellX][cellY].bucket.units;
							Unit[] things = cellUnits.items;
							int count = cellUnits.count;
							for (int n = 0; n < count; n++)
							{
								Unit e = things[n];
								float ex = e.posX;
								float ey = e.posY;
								// Square filter only. The circular range test is the d2 < r check
								// further down.
								if (minX <= ex && ex <= maxX && minY <= ey && ey <= maxY)
								{
									units.addUnit(e);
								}
							}
						}
					}
					// Candidate rule: same-team units are skipped, and an orderable source must be
					// able to attack the unit. The first acceptable unit in range wins, and a
					// later one replaces it only if closer while the current target is not the
					// preferred one. The source's own attack target is accepted whenever it is in
					// range, and target keeps its old value if nothing qualifies.
					unitGrid.results.copyFrom(units);
					for (Unit e : unitGrid.results)
					{
						if (source.team == e.team)
						{
							continue;
						}
						boolean acceptable = true;
						if (senderUnit != null)
						{
							acceptable = senderUnit.canAttack(e, true);
						}
						if (acceptable && abilityIndex >= 0)
						{
							if (!senderUnit.canAttackWith(abilityIndex, e, true, false))
							{
								acceptable = false;
							}
						}
						if (acceptable)
						{
							float d2 = GameMath.distanceSquared(cx, cy, e.posX, e.posY);
							boolean valid = bestDist == -1 || (d2 < bestDist && target != preferredTarget);
							if (preferredTarget == e)
							{
								valid = true;
							}
							if (valid)
							{
								if (d2 < r)
								{
									target = e;
									bestDist = d2;
								}
							}
						}
					}
				}
			}

			// Offsets follow sines of age and 1.5 × age, tracing a looping path. With target
			// radius 10 they stay within ±4.
			if (type.wobble != 0 && target != null)
			{
				offsetX = GameMath.sin((age * 1) % 360) * target.radius * 0.4f;
				offsetY = GameMath.sin((age * 1.5f) % 360) * target.radius * 0.4f;
			}

			// While on screen, a beam on a target emits a rising puff when effectTimer passes 11
			// and an explosion when sparkTimer passes 75. Both timers then restart from a random
			// value so the effects do not repeat on a fixed beat.
			if (continuous && target != null)
			{
				offsetX = GameMath.sin((age * 1) % 360) * target.radius * 0.4f;
				offsetY = GameMath.sin((age * 1.5f) % 360) * target.radius * 0.4f;
				float targetX = target.posX + offsetX;
				float targetY = target.posY + offsetY;
				if (onScreen)
				{
					effectTimer = effectTimer + s;
					sparkTimer += s;
					// The puff's life and scale are fixed, and its upward drift of about -0.9 has
					// a small random spread on each axis.
					if (effectTimer > 11)
					{
						effectTimer = GameMath.random(1, 4);
						EffectObject effect = game.effects.emit(targetX, targetY, target.posZ, EffectType.generic, false, EffectPriority.low);
						if (effect != null)
						{
							effect.frameIndex = 0;
							effect.imageIndex = 0;
							effect.layer = 2;
							effect.fades = true;
							effect.alpha = 0.5f;
							effect.maxLife = 60;
							effect.life = effect.maxLife;
							effect.startScale = 0.7f;
							effect.endScale = 0.3f;

							effect.castsShadow = false;
							effect.speedX = GameMath.random(-0.3f, 0.3f);
							effect.speedY = -0.9f + GameMath.random(-0.3f, 0.3f);
						}
					}
					if (sparkTimer > 75)
					{
						sparkTimer = GameMath.random(1, 20);
						game.effects.emitExplosion(targetX, targetY, target.posZ);
					}
				}
			}

			float aimX;
			float aimY;
			float aimZ;
			float targetSize;
			boolean targetIsAir;
			boolean hitsShield;
			// Aim point, in order of preference: the target unit for unit shots, then the parent
			// projectile, then a target unit for point shots, and finally the fixed point at
			// ground height.
			if (!targetsPoint)
			{
				aimX = target.posX + offsetX;
				aimY = target.posY + offsetY;
				aimZ = target.posZ;
				targetSize = target.radius;
				targetIsAir = target instanceof AirUnit;
				// The shot hits the target's shield when the shield exceeds 10 plus this
				// projectile's damage. This widens the hit radius further down.
				hitsShield = target.shield > (10 + damage);
			}
			else if (parent != null)
			{
				// A parent is treated as a small ground-level target of size 5 with no shield.
				aimX = parent.posX + offsetX;
				aimY = parent.posY + offsetY;
				aimZ = parent.posZ;
				hitsShield = false;
				targetIsAir = false;
				targetSize = 5;
			}
			else if (target != null)
			{
				// A point-targeted shot that still holds a target unit aims at that unit.
				aimX = target.posX + offsetX;
				aimY = target.posY + offsetY;
				aimZ = target.posZ;
				targetSize = target.radius;
				targetIsAir = target instanceof AirUnit;
				hitsShield = target.shield > (10 + damage);
			}
			else
			{
				// With nothing to follow, the shot aims at the stored point at height zero.
				aimX = this.targetX + offsetX;
				aimY = this.targetY + offsetY;
				aimZ = 0;
				hitsShield = false;
				targetIsAir = false;
				targetSize = 5;
			}
			// d is the squared horizontal distance, so later thresholds are squared: 225 is 15
			// units and 400 is 20.
			float targetAngle = GameMath.angleBetween(posX, posY, aimX, aimY);
			float d = GameMath.distanceSquared(posX, posY, aimX, aimY);
			float dz = aimZ - posZ;

			// Within 15 units, closeTurnSpeed replaces turnSpeed. A negative rate snaps the
			// heading straight to the aim angle instead of turning gradually.
			float turnRate = type.turnSpeed;
			if (d < 225)
			{
				turnRate = type.closeTurnSpeed;
			}
			if (turnRate >= 0)
			{
				heading = GameMath.turnTowards(heading, targetAngle, turnRate * s) + heading;
				//move along the turned heading instead of straight at the target
				targetAngle = heading;
			}
			else
			{
				heading = targetAngle;
			}

			boolean movedHoriz = false;

			// Adds the attached object's movement since the last update, then records its new
			// position for the next update.
			if (attachedTo != null && !attachedTo.dead)
			{
				float deltaX = attachedTo.posX - attachX;
				float deltaY = attachedTo.posY - attachY;
				float deltaZ = attachedTo.posZ - attachZ;

				posX += deltaX;
				posY += deltaY;
				posZ += deltaZ;

				attachX = attachedTo.posX;
				attachY = attachedTo.posY;
				attachZ = attachedTo.posZ;
			}

			float facingTarget;
			boolean descending;
			if (!stuck)
			{
				posX += velocityX * s;
				posY += velocityY * s;
				posZ += velocityZ * s;
				// Gravity acts only above ground, and dz is recomputed so the vertical homing
				// below uses the lowered height.
				if (type.gravity != 0 && posZ > 0)
				{
					posZ -= type.gravity * s;
					dz = aimZ - posZ;
				}
				// Horizontal travel is skipped only while an arcing shot is still climbing below
				// arcMinHeight.
				if (!arcing || (arcMinHeight < posZ || atApex))
				{
					float moveSpeed = speed * s;
					// The step is clamped to the remaining distance, and d is set to 0 so the hit
					// check succeeds this update. For example, speed 3, step 1 and a distance of 2
					// move the shot exactly onto the aim point.
					if (d < moveSpeed * moveSpeed)
					{
						moveSpeed = GameMath.sqrt(d);
						d = 0;
					}
					posX += GameMath.cos(targetAngle) * moveSpeed;
					posY += GameMath.sin(targetAngle) * moveSpeed;
					movedHoriz = true;
				}
				// A negative arcSpeed makes the vertical motion use the horizontal speed and count
				// as moving for acceleration.
				if (arcing)
				{
					float moveSpeed;
					if (arcSpeed < 0)
					{
						moveSpeed = speed * s;
						movedHoriz = true;
					}
					else
					{
						moveSpeed = arcSpeed * s;
					}
					// The shot climbs toward arcMaxHeight and reaches its apex there. It faces -90
					// until it passes arcMinHeight.
					if (!atApex)
					{
						posZ = GameMath.moveTowards(posZ, arcMaxHeight, moveSpeed);
						if (posZ < arcMinHeight)
						{
							facingTarget = -90;
						}
						else
						{
							facingTarget = targetAngle;
						}
						if (posZ >= arcMaxHeight)
						{
							atApex = true;
						}
						descending = false;
					}
					else if (d < 400)
					{
						// After the apex the shot descends only within 20 units of the aim point.
						// While it is more than 0.5 off the aim height it faces 90 and counts as
						// descending, which affects its smoke shadow and the shockwave.
						posZ = GameMath.moveTowards(posZ, aimZ, moveSpeed);
						if (GameMath.abs(posZ - aimZ) > 0.5f)
						{
							facingTarget = 90;
							descending = true;
						}
						else
						{
							facingTarget = targetAngle;
							descending = false;
						}
					}
					else
					{
						facingTarget = targetAngle;
						descending = false;
					}
				}
				else
				{
					// The climb rate scales with height gap over ground distance, so both close
					// together, capped at the horizontal step. For example, dz 10, distance 20 and
					// speed 4 give a vertical speed of 2.
					float moveSpeed = speed * s;
					movedHoriz = true;
					if (dz != 0)
					{
						// At a distance of 0.1 or less, including when the overshoot clamp set d
						// to 0, the full step is used for the height change.
						if (d > 0.1)
						{
							moveSpeed = GameMath.abs(dz) / GameMath.sqrt(d) * speed * s;
							moveSpeed = GameMath.limitMagnitude(moveSpeed, speed * s);
						}
						posZ += GameMath.limitMagnitude(dz, moveSpeed);
						dz = aimZ - posZ;
					}
					facingTarget = targetAngle;
					descending = false;
				}
			}
			else
			{
				facingTarget = targetAngle;
				descending = false;
				movedHoriz = false;
			}
			// Speed changes only when the projectile actually moved horizontally and maxSpeed is
			// positive.
			if (movedHoriz && maxSpeed > 0)
			{
				speed = GameMath.moveTowards(speed, maxSpeed, acceleration * s);
			}
			// Sways sideways to the direction of travel. The angle is age × 360 / wavePeriod plus
			// 360 × phase. For example, period 60, age 15 and phase 0 give 90 degrees, the full
			// amplitude times the step.
			if (type.waveAmplitude != 0)
			{
				float t = age;
				t = t * 360f / type.wavePeriod;
				t += 360 * phase;
				t %= 360;
				float waveOffset = GameMath.sin(t) * type.waveAmplitude * s;
				posX += GameMath.cos(90 + targetAngle) * waveOffset;
				posY += GameMath.sin(90 + targetAngle) * waveOffset;
			}

			// Trails are emitted only while on screen and before the hit, each time effectTimer
			// passes trailInterval.
			if (emitsSmoke || type.trailEmitter != null)
			{
				if (onScreen && !exploded)
				{
					effectTimer += s;
					// Resetting to 0 rather than subtracting drops any leftover time, so the
					// spacing between puffs is at least the interval.
					if (effectTimer > type.trailInterval)
					{
						effectTimer = 0;
						if (type.trailEmitter != null)
						{
							type.trailEmitter.emit(posX, posY, posZ, facing, this);
						}
						if (emitsSmoke)
						{
							EffectObject effect;
							effect = game.effects.emit(posX, posY, posZ, EffectType.generic, critical, EffectPriority.low);
							if (effect != null)
							{
								// At or above ground the puff is a rotating, growing, drifting
								// cloud. Below ground a different frame on another layer is used.
								if (posZ >= 0)
								{
									effect.frameIndex = 0;
									effect.imageIndex = 0;
									effect.layer = 2;
									effect.fades = true;
									effect.alpha = 0.5f;
									effect.life = 70;
									effect.maxLife = effect.life;
									effect.castsShadow = true;
									if (descending)
									{
										effect.castsShadow = false;
									}
									effect.speedY = 0.1f;
									effect.drifts = true;
									effect.drift = 5;

									effect.startScale = 0.5f;
									effect.endScale = 1.2f;
									effect.rotation = GameMath.random(-180, 180);
									if (critical)
									{
										effect.startScale = 0.5f;
										effect.endScale = 2.1f;
									}
								}
								else
								{
									effect.frameIndex = 9;
									effect.imageIndex = 1;
									effect.layer = 1;
									effect.fades = true;
									effect.alpha = 0.5f;
									effect.maxLife = 60;
									effect.life = effect.maxLife;
									effect.speedY = 0.1f;
								}
							}
						}
					}
				}
			}

			if (!exploded)
			{
				float hitCheckDist = 6;
				// Air targets are hit within 0.8 times their radius, but never less than 6.
				// A shot that hits the shield overrides this with 1.1 times the target's radius.
				if (targetIsAir)
				{
					hitCheckDist = 0.8f * targetSize;
					if (hitCheckDist < 6)
					{
						hitCheckDist = 6;
					}
				}
				if (hitsShield)
				{
					hitCheckDist = 1.1f * targetSize;
				}

				boolean near = false;
				Unit hitUnit = null;
				// A hit needs the squared distance inside the hit radius and a height difference
				// under 3.
				if (d < (hitCheckDist * hitCheckDist) && GameMath.abs(dz) < 3)
				{
					near = true;
					hitUnit = target;
				}
				// A stuck projectile hits on every update it reaches this check.
				if (stuck)
				{
					near = true;
					hitUnit = target;
				}
				// With a proximity fuse the shot goes off when delay runs out, wherever it is.
				// hitUnit stays whatever earlier checks set.
				if (proximityFuse)
				{
					if (delay == 0)
					{
						near = true;
					}
				}
				// Scans every unit within a coarse square of scanRange + 50. Active, non-flying
				// and untransported units within scanRange plus their radius count as hits, and
				// the last match in the list becomes hitUnit.
				if (scansArea)
				{
					float r = scanRange + 50;
					Unit[] things = Unit.allUnits.items;
					int count = Unit.allUnits.size();
					for (int i = 0; i < count; i++)
					{
						Unit e = things[i];
						if (e.posX + r > posX)
						{
							if (e.posX - r < posX)
							{
								if (e.posY + r > posY)
								{
									if (e.posY - r < posY)
									{
										if (e.active)
										{
											if (!e.isFlying())
											{
												if (e.transport == null)
												{
													float dist = GameMath.distanceSquared(posX, posY, e.posX, e.posY);
													// Adding the unit's radius lets large units trigger
													// the scan at their edge rather than their centre.
													if (dist < (scanRange + e.radius) * (scanRange + e.radius))
													{
														near = true;
														hitUnit = e;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				boolean hitByHover = false;
				// Over a tile passable to hover movement the shot goes off, and hitByHover blocks
				// its direct damage further down.
				if (hoverAttack)
				{
					game.map.toTile(posX, posY);
					int tx = game.map.tileX;
					int ty = game.map.tileY;
					if (game.pathEngine.isPassable(MovementType.HOVER, tx, ty))
					{
						near = true;
						hitByHover = true;
					}
				}

				//Shockwave: once, when an arcing projectile descends below 30 or when it hits
				if (spawnsShockwave && ((arcing && descending && posZ < 30) || near) && source != null)
				{
					// Cleared first so the shockwave can spawn at most once per projectile.
					spawnsShockwave = false;
					ShockwaveUnit wave = new ShockwaveUnit(false);
					wave.posX = posX;
					wave.posY = posY;
					wave.setTeam(source.team);
					wave.strength = 15;
					wave.arc = 360;
					Team.spawnUnit(wave);
				}

				if (near)
				{
					// Marks the hit so this block does not run again. The fade and splash below
					// take over from here.
					exploded = true;

					impactX = posX;
					impactY = posY;
					impactZ = posZ;
					// A stuck shot reports its impact at the point or target it is stuck to. When
					// both exist, the target's position wins because it is assigned last.
					if (stuck)
					{
						if (targetsPoint)
						{
							impactX = this.targetX;
							impactY = this.targetY;
							impactZ = 0;
						}
						if (target != null)
						{
							impactX = target.posX + offsetX;
							impactY = target.posY + offsetY;
							impactZ = target.posZ;
						}
					}
					// Ordinary shots vanish on impact. Sticky, lightning and beam shots stay
					// drawn.
					if (!sticky && !lightning && !type.beam)
					{
						visible = false;
					}

					// A shield above 10 swaps in the shield impact effect.
					boolean targetHasShield = false;
					if (target != null)
					{
						targetHasShield = target.shield > 10;
					}

					EffectSpawner defaultImpactEffect = type.impactEffect;
					if (targetHasShield)
					{
						defaultImpactEffect = type.shieldImpactEffect;
					}
					EffectSpawner theImpactEffect;
					if (target != null)
					{
						ObjectList patterns = type.targetedEffects;
						theImpactEffect = null;
						// The first targeted pattern that matches the target and has an effect
						// wins. Otherwise the default or shield impact effect is used.
						pattern:
							{
								if (patterns != null && patterns.count > 0)
								{
									for (Iterator i = patterns.iterator(); i.hasNext();)
									{
										TargetedEffect p = (TargetedEffect) i.next();

										if (p.matches(target))
										{
											if (p.effect != null)
											{
												theImpactEffect = p.effect;
												break pattern;
											}
										}
									}
								}
							}
						if (theImpactEffect == null)
						{
							theImpactEffect = defaultImpactEffect;
						}
					}
					else
					{
						theImpactEffect = defaultImpactEffect;
					}

					if (theImpactEffect != null)
					{
						theImpactEffect.spawn(impactX, impactY, impactZ, facing, target);
					}

					//Chain: trigger the on-hit connections from the current position
					if (type.onHit != null)
					{
						type.onHit.trigger(posX, posY, posZ, heading, source, chainIndex + 1, this, target);
					}

					// Spawns units for the source's team at the impact point on the ground.
					if (type.hitSpawner != null && source != null)
					{
						type.hitSpawner.spawn(impactX, impactY, 0, 0, source.team, false, source);
					}

					//Release units carried by the source at the impact point
					if (type.unitsReleasedOnHit > 0 && source != null && source instanceof CustomUnit)
					{
						CustomUnit launcher = (CustomUnit) source;
						// Takes loaded units from the end of the source's list, up to
						// unitsReleasedOnHit of them, and stops releasing once the list is empty.
						// Each one is placed at the impact point facing the heading, with its
						// motion and orders cleared.
						for (int li = 0; li < type.unitsReleasedOnHit; li++)
						{
							if (launcher.loadedUnits != null && launcher.loadedUnits.size() > 0)
							{
								// Removing from the end keeps the other loaded units in place.
								Unit rel = (Unit) launcher.loadedUnits.remove(launcher.loadedUnits.size() - 1);
								GameUtils.releaseUnit(rel, launcher);
								rel.posX = impactX;
								rel.posY = impactY;
								rel.direction = heading;
								rel.pushY = 0;
								rel.pushX = 0;
								rel.moveX = 0;
								rel.moveY = 0;
								if (rel instanceof OrderableUnit)
								{
									OrderableUnit a = (OrderableUnit) rel;
									a.clearOrders();
									a.setTurretsDirection(rel.direction);
									if (rel instanceof CustomUnit)
									{
										((CustomUnit) rel).onReleased();
									}
								}
								launcher.onLoadChanged();
							}
						}
					}

					//Teleport source: source unit teleports to impact point
					if (type.teleportsSource && source != null)
					{
						source.posX = impactX;
						source.posY = impactY;
						if (source instanceof CustomUnit)
						{
							((CustomUnit) source).triggerEvent(UnitEvent.teleported);
						}
					}

					// Direct damage needs a unit from the hit checks. Hover detonations deal
					// splash only.
					if (!hitByHover && hitUnit != null)
					{
						if (continuous)
						{
							exploded = false;
							// Spreads damage per 60 time units and ramps it by progress. For
							// example, damage 120, step 1 and progress 0.5 give 1 per update.
							// exploded was just cleared, so the beam hits again next update.
							float per_frame = damage / 60;
							per_frame *= s;
							per_frame *= getProgress();

							// Knockback applies here only without splash, because damageUnit
							// already knocks back every unit the splash reaches.
							if (splashRadius == 0)
							{
								applyKnockback(hitUnit);
							}

							float dealt = type.calculateDamage(hitUnit, per_frame, true);
							applyDamage(source, hitUnit, dealt, this);
						}
						else
						{
							if (splashRadius == 0)
							{
								applyKnockback(hitUnit);
							}
							float dealt = type.calculateDamage(hitUnit, damage, false);
							applyDamage(source, hitUnit, dealt, this);
						}
					}
					// A critical parent adds a glow and a small explosion sound at its own
					// position before both projectiles are destroyed.
					if (parent != null)
					{
						if (parent.critical)
						{
							EffectObject c = game.effects.emitGlow(parent.posX, parent.posY, parent.posZ, 0);
							if (c != null)
							{
								c.startScale = 0.7f;
								c.endScale = 2.1f;
								c.layer = 2;
								c.life = 90;
								c.maxLife = c.life;
							}
							game.audio.playSound(Sounds.explosionSmall, 0.8f, parent.posX, parent.posY);
						}
						parent.destroy();
						destroy();
					}
					// Generic impact visuals are forced unless the target's shield exceeds 10 or
					// the shot flashes. A missing shieldImpactEffect is replaced by a pale glow
					// that lasts longer for big explosions.
					if (!continuous)
					{
						boolean forceGenericEffects = true;
						if (target != null)
						{
							if (target.shield > 10)
							{
								forceGenericEffects = false;
								if (type.shieldImpactEffect == null)
								{
									EffectObject c = game.effects.emitGlow(impactX, impactY, impactZ, 0xFFEECCCC);
									if (c != null)
									{
										c.life = 10;
										c.endScale = 0.5f;
										if (bigExplosion)
										{
											c.life = 25;
											c.endScale = 1.0f;
										}
										c.layer = 2;
										c.maxLife = c.life;
									}
								}
							}
						}
						// The flash light replaces the generic impact visuals.
						if (flash)
						{
							forceGenericEffects = false;
							Light.createFlash(posX, posY).radius = 21;
						}
						if (forceGenericEffects)
						{
							// A small shot with no impactEffect gets a short animated spark.
							if (!bigExplosion)
							{
								if (type.impactEffect == null)
								{
									EffectEngine effects = game.effects;
									effects.forceNext = true;
									EffectObject c = effects.emit(impactX, impactY, impactZ, EffectType.generic, false, EffectPriority.high);
									if (c != null)
									{
										c.frameIndex = 13;

										c.animated = true;
										c.frameDuration = 3.0f;
										c.frameTimer = 0.5f;
										c.frameCount = 7;
										c.imageIndex = 0;
										c.life = 35;
										c.maxLife = c.life - 10;
										c.fades = true;
										c.alpha = 1.0f;
										c.startScale = 0.5f;
										c.endScale = 0.5f;
									}
								}
							}
							else if (type.impactEffect == null)
							{
								// The glow grows with the splash. For example, splashRadius 50
								// gives endScale 2. The glow moves to layer 2 above a height of 5.
								if (splashRadius > 10)
								{
									EffectObject c = game.effects.emitGlow(impactX, impactY, impactZ, 0);
									if (c != null)
									{
										// Splash radius 25 maps to scale 1.
										c.endScale = splashRadius / 25;
										c.alpha = 0.7f;
										if (impactZ > 5)
										{
											c.layer = 2;
										}
									}
								}

								game.effects.emitExplosion(impactX, impactY, impactZ);
								if (playsSound && !critical)
								{
									float pitch = 1.0f + GameMath.random(-0.06f, 0.06f);
									game.audio.playSoundWithPitch(Sounds.explosionMedium, 0.5f, pitch, impactX, impactY);
								}
							}

							// A critical shot with no impactEffect plays a large layered blast of
							// flashes, rings, rising clouds and a light, plus a decal on land.
							if (critical)
							{
								if (type.impactEffect == null)
								{
									game.audio.playSoundWithPitch(Sounds.explosionLarge, 1.6f, 0.7f, impactX, impactY);
									// nextPriority is set before every emit in this sequence, each
									// at critical priority.
									game.effects.nextPriority = EffectPriority.critical;
									EffectObject c = game.effects.emitFlash(impactX, impactY, posZ, 0xFFFFFFFF);
									if (c != null)
									{
										c.startScale = 14;
										c.endScale = 8.0f;
										c.alpha = 0.9f;
										c.life = 35;
										c.maxLife = c.life;
										c.fades = true;
									}

									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitRing(impactX, impactY, impactZ, 0xFFEECCCC);
									if (c != null)
									{
										c.startScale = 1.5f;
										c.endScale = 3.0f;
										c.layer = 2;
										c.life = 20;
										c.maxLife = c.life;

										c.startDelay = 0;
									}

									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitRing(impactX, impactY, impactZ, 0xFFEECCCC);
									if (c != null)
									{
										c.startScale = 0.2f;
										c.endScale = 5.0f;
										c.layer = 2;
										c.life = 65;
										c.maxLife = c.life;
										c.startDelay = 0;
									}

									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitFlash(impactX, impactY, posZ, 0xFFFFFFFF);
									if (c != null)
									{
										c.startScale = 3;
										c.endScale = 6.0f;
										c.alpha = 0.9f;
										c.life = 290;
										c.maxLife = c.life;
									}
									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitFlash(impactX, impactY, posZ, 0xFFFFF4E6);
									if (c != null)
									{
										c.startScale = 2;
										c.endScale = 6.0f;
										c.alpha = 0.5f;
										c.life = 370;
										c.maxLife = c.life;
										c.startDelay = 10;
									}
									for (int i = 0; i <= 0; i++)
									{
										game.effects.nextPriority = EffectPriority.critical;
										c = game.effects.emitFlash(impactX, impactY, posZ, 0xFFFFF4E6);
										if (c != null)
										{
											c.startScale = 0.2f;
											c.endScale = 9.0f;
											c.alpha = 0.7f;
											c.life = 210;
											c.maxLife = c.life;
											c.startDelay = i * 110 + 20;
										}
									}

									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitFlash(impactX, impactY, posZ, 0xFFFFFFFF);
									if (c != null)
									{
										c.startScale = 3;
										c.endScale = 4.0f;
										c.alpha = 0.2f;
										c.life = 870;
										c.maxLife = c.life;
										c.fades = true;
										c.startDelay = 70;
									}

									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitFlash(impactX, impactY, posZ, 0xFFCEFFEF);
									if (c != null)
									{
										c.startScale = 4;
										c.endScale = 1;
										c.alpha = 0.9f;
										c.life = 320;
										c.maxLife = c.life;
									}
									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitFlash(impactX, impactY, posZ, 0xFFFFF281);
									if (c != null)
									{
										c.startScale = 2;
										c.endScale = 1.0f;
										c.alpha = 1.0f;
										c.life = 340;
										c.maxLife = c.life;
										c.drifts = true;
										c.drift = 20;
									}

									game.effects.nextPriority = EffectPriority.critical;
									c = game.effects.emitFlash(impactX, impactY, posZ, 0xF5FFB66E);
									if (c != null)
									{
										c.startScale = 1.5f;
										c.endScale = 1.5f;
										c.alpha = 0.3f;
										c.life = 1340;
										c.maxLife = c.life;
										c.drifts = true;
										c.drift = 40;
										c.startDelay = 140;
									}
									for (int i = 0; i < 4; i++)
									{
										game.effects.nextPriority = EffectPriority.critical;
										c = game.effects.emitFlash(impactX, impactY, posZ, 0xE1FFF281);
										if (c != null)
										{
											c.startScale = 1.5f;
											c.endScale = 1.4f;
											c.alpha = 1.3f;
											c.life = 340;
											c.maxLife = c.life;
											c.speedY = -0.29f;
											c.drifts = true;
											c.drift = 50;
											c.startDelay = i * 40 + 30;
										}
									}
									for (int i = 0; i < 2; i++)
									{
										game.effects.nextPriority = EffectPriority.critical;
										c = game.effects.emitFlash(impactX, impactY, posZ, 0xB9FFF281);
										if (c != null)
										{
											c.startScale = 1.3f;
											c.endScale = 1.0f;
											c.alpha = 1.0f;
											c.life = 340;
											c.maxLife = c.life;
											c.speedY = -0.14f;
											c.drifts = true;
											c.drift = 50;
											c.startDelay = i * 70 + 70;
										}
									}

									for (int i = 0; i < 4; i++)
									{
										game.effects.nextPriority = EffectPriority.critical;
										c = game.effects.emitFlash(impactX, impactY - 30, posZ, 0xFF00FF00);
										if (c != null)
										{
											c.startScale = 1.5f;
											c.endScale = 2.6f;
											c.alpha = 1.3f;
											c.life = 510;
											c.maxLife = c.life;
											c.speedY = -0.2f;
											c.drifts = true;
											c.drift = 50;

											c.tintPaint = null;
											c.color = Color.argb(175, 235, 235, 235);
											c.startDelay = i * 40 + 20;
										}
									}
									for (int i = 0; i < 2; i++)
									{
										game.effects.nextPriority = EffectPriority.critical;
										c = game.effects.emitFlash(impactX, impactY - 30, posZ, 0xFF00FF00);
										if (c != null)
										{
											c.startScale = 1.5f;
											c.endScale = 3.8f;
											c.alpha = 0.8f;
											c.life = 590;
											c.maxLife = c.life;
											c.speedY = -0.2f;
											c.drifts = true;
											c.drift = 50;

											c.tintPaint = null;
											c.color = Color.argb(105, 115, 115, 115);
											c.startDelay = i * 40 + 20;
										}
									}

									// The light's position jitters within ±10 around the impact,
									// using seeds taken from the object's randomSeed.
									for (int i = 0; i <= 0; i++)
									{
										Light light = Light.create(impactX + GameMath.seededRandom(-10, 10, (int) randomSeed), impactY + GameMath.seededRandom(-10, 10, (int) randomSeed + i));
										if (light != null)
										{
											light.delay = i * 70 + 200;
											light.radius = i * 800 + 980;
										}
									}

									// Decals are placed only on land.
									if (!GameUtils.isWater(impactX, impactY))
									{
										MapDecals.add(impactX, impactY, DecalType.nuke);
									}
								}
							}
						}
					}
				}

			}
			// After a hit, fadeTimer counts down. At zero the projectile is marked expired, a
			// full-radius splash runs, and ordinary shots are destroyed. Sticky, lightning and
			// beam shots stay until the delay check below.
			if (exploded && !expired)
			{
				fadeTimer = GameMath.reduceToZero(fadeTimer, s);
				if (multiHit)
				{
					// A multiHit blast grows with the fade. For example, fadeDuration 20 and
					// fadeTimer 15 give 0.25, a quarter of splashRadius. hitUnits stops each unit
					// being hit twice.
					float blastProgress = 1.0f - (fadeTimer / fadeDuration);
					applySplash(blastProgress);
				}
				// Shots without multiHit deal their whole splash once, here.
				if (fadeTimer == 0)
				{
					expired = true;
					applySplash(1.0f);
					if (!sticky && !lightning && !type.beam)
					{
						destroy();
					}
				}
			}
			// Age advances only after launch, because the launch-delay return exits earlier.
			age += s;
			// A projectile still mid-fade survives past delay zero until expired is set.
			if (delay == 0 && (!exploded || expired))
			{
				if (type.onExpire != null)
				{
					type.onExpire.trigger(posX, posY, posZ, heading, source, chainIndex + 1, this, null);
				}
				destroy();
			}

			// The first update snaps facing so new projectiles do not visibly rotate from 0.
			if (!angleSet)
			{
				facing = facingTarget;
				angleSet = true;
			}
			facing = GameMath.turnTowards(facing, facingTarget, 12 * s) + facing;
		}
	}

	/**
	 * Deals area damage around the impact point with a radius scaled by blastProgress.
	 */
	private void applySplash(float blastProgress)
	{
		if (!type.splashDisabled)
		{
			boolean doSplash = false;
			if (type.alwaysSplashes)
			{
				doSplash = true;
			}
			// Without alwaysSplashes, a splash needs a positive radius and either splash damage or
			// knockback.
			if (!doSplash)
			{
				if (splashDamage != 0 && splashRadius > 0)
				{
					doSplash = true;
				}
				if ((knockbackStrength != 0 || knockbackBase != 0) && splashRadius > 0)
				{
					doSplash = true;
				}
			}
			if (doSplash)
			{
				// The splash reaches r, while damage falloff in damageUnit still divides by the
				// full splashRadius.
				float r = splashRadius * blastProgress;
				float searchR = r;
				// With splashFromEdge the search is widened by 150, because tryHitUnit subtracts
				// each unit's radius from its distance.
				if (type.splashFromEdge)
				{
					//widen the search, the unit radius is subtracted from the distance later
					searchR += 150;
				}
				GameEngine game = GameEngine.getInstance();
				UnitArrayList search = Projectile.splashUnits;
				search.clear();
				// Fills the shared splashUnits buffer. It is cleared again afterwards, so it never
				// holds units between calls.
				game.unitGrid.getUnitsInRange(impactX, impactY, searchR, search);
				Unit[] things = search.items;
				int count = search.size();
				for (int i = 0; i < count; i++)
				{
					Unit e = things[i];
					tryHitUnit(e, r);
				}
				search.clear();
			}
		}
	}

	/**
	 * Filters one splash candidate by transport, previous hits, team, depth and altitude, then by
	 * distance, and passes survivors to damageUnit.
	 */
	private void tryHitUnit(Unit e, float r)
	{
		// Units inside a transport are never splashed.
		if (e.transport == null)
		{
			// With multiHit, units already in hitUnits are skipped, so each unit takes the growing
			// blast once.
			if (hitUnits == null || !hitUnits.contains(e))
			{
				if (source != null)
				{
					Team sourceTeam = source.team;
					Team unitTeam = e.team;
					boolean skip = false;
					// Allies on another team are skipped. The source's own team is still hit.
					if (unitTeam != sourceTeam)
					{
						if (sourceTeam.isAllyOf(unitTeam))
						{
							skip = true;
						}
					}
					// With alliedOnly, any unit whose team is not an enemy of the source is
					// skipped.
					if (alliedOnly)
					{
						if (!sourceTeam.isEnemyOf(unitTeam))
						{
							skip = true;
						}
					}
					// With skipsEnemies, enemy units are skipped. Combined with alliedOnly, every
					// unit with a source is skipped.
					if (skipsEnemies)
					{
						if (sourceTeam.isEnemyOf(unitTeam))
						{
							skip = true;
						}
					}
					if (skip)
					{
						return;
					}
				}
				// Units deeper than -5 are hit only if the impact itself is below -2, or if the
				// projectile is marked underground.
				boolean canHitAtDepth = true;
				if (e.posZ < -5)
				{
					if (impactZ >= -2)
					{
						if (!underground)
						{
							canHitAtDepth = false;
						}
					}
				}
				if (canHitAtDepth)
				{
					boolean allowFlyingTarget = true;
					// Matching altitude takes priority. ignoresAir only filters flying units when
					// matching is off.
					if (matchesAltitude)
					{
						boolean proj_high = impactZ >= 5;
						boolean target_high = e.isFlying();
						allowFlyingTarget = proj_high == target_high;
					}
					else if (ignoresAir)
					{
						if (e.isFlying())
						{
							allowFlyingTarget = false;
						}
					}
					if (allowFlyingTarget)
					{
						// Squared distance is compared first, avoiding the square root for units
						// clearly out of range.
						float dist = GameMath.distanceSquared(impactX, impactY, e.posX, e.posY);
						//check if really in range, easy check first
						if (dist > r * r)
						{
							if (!type.splashFromEdge)
							{
								return;
							}
						}
						// StrictMath keeps the square root bit-identical on every platform.
						dist = (float) StrictMath.sqrt(dist);
						// Edge distance is the centre distance minus the unit's radius, floored at
						// 0. For example, centre 30, radius 12 and r 20 give 18, which is within
						// range.
						if (type.splashFromEdge)
						{
							dist -= e.radius;
							if (dist < 0)
							{
								dist = 0;
							}
						}
						// Written with negations, so a NaN distance passes both tests.
						if (!(dist > r) && !(dist < type.minSplashDistance))
						{
							damageUnit(e, dist);
						}
					}
				}
			}
		}
	}

	/**
	 * Scales splash damage by distance, applies knockback and damage, and records the unit for
	 * multiHit.
	 */
	private void damageUnit(Unit e, float dist)
	{
		// Falloff is 1 − dist / splashRadius + 0.1, capped at 1. With splashRadius 50, distance 0
		// gives 1, 25 gives 0.6 and 50 gives 0.1.
		float dmg = (float) (1 - (dist / splashRadius) + 0.1);
		if (dmg > 1)
		{
			dmg = 1;
		}

		float dmg2 = dmg;
		// noSplashFalloff deals full splashDamage at any distance in range.
		if (type.noSplashFalloff)
		{
			dmg2 = 1;
		}
		float wDamage = splashDamage * dmg2;

		// Knockback applies to every splashed unit, even when splash damage is zero.
		applyKnockback(e);

		float dealt = type.calculateDamage(e, wDamage, true);

		applyDamage(source, e, dealt, this);
		// hitUnits is created on first use, so it stays null for projectiles that never multi-hit.
		if (multiHit)
		{
			if (hitUnits == null)
			{
				hitUnits = new ObjectList();
			}
			hitUnits.add(e);
		}
	}

	/**
	 * Counts the projectile as visible when its position is in view, or, for lasers, beams and
	 * continuous shots, when its target is.
	 */
	@Override
	public final boolean isOnScreen(GameEngine game)
	{
		if (game.viewRect.contains(posX, posY))
		{
			return true;
		}
		// A long line can cross the screen while its origin is off screen.
		if (laser || continuous || type.beam)
		{
			if (target != null)
			{
				if (game.viewRect.contains(target.posX, target.posY))
				{
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Returns false when nothing is drawn: hidden, not yet launched, or under fog for the local
	 * player. Otherwise it draws a beam, laser, lightning, sprite or circle in that order of
	 * preference.
	 */
	@Override
	public final boolean draw(float s)
	{
		if (!visible)
		{
			return false;
		}
		// Projectiles waiting on launchDelay are neither drawn nor updated.
		if (launchDelay > 0)
		{
			return false;
		}

		GameEngine game = GameEngine.getInstance();

		float x = posX - game.viewX;
		float y = posY - game.viewY;

		float originX = posX;
		float originY = posY;
		float originZ = posZ;

		float endX;
		float endY;
		float endZ;

		// Lines end at the target unit, or at the stored point on the ground.
		if (target != null)
		{
			endX = target.posX;
			endY = target.posY;
			endZ = target.posZ;
		}
		else
		{
			endX = targetX;
			endY = targetY;
			endZ = 0;
		}

		// Fog is checked until the first draw that passes, then skipped for good by setting
		// visibilityChecked. Critical shots are never hidden by fog.
		if (!visibilityChecked && !critical)
		{
			boolean keepOnScreenImage = false;
			// A stuck projectile whose target or point is hidden in fog is still drawn once.
			if (stuck)
			{
				if (target != null)
				{
					if (!game.map.isVisible(target.posX, target.posY, game.playerTeam))
					{
						keepOnScreenImage = true;
					}
				}
				else if (hasPoint)
				{
					if (!game.map.isVisible(targetX, targetY, game.playerTeam))
					{
						keepOnScreenImage = true;
					}
				}
			}
			if (!game.map.isVisible(posX, posY, game.playerTeam) && !keepOnScreenImage)
			{
				return false;
			}
			else
			{
				visibilityChecked = true;
			}
		}
		// Beam alpha rises from 60 to 120 with progress. Subtracting z from screen y lifts both
		// ends to their heights.
		if (continuous || type.beam)
		{
			// shieldPaint is shared, so its alpha and stroke width are set on every beam draw.
			float a = 60;
			a += (getProgress() * 60);
			shieldPaint.setAlpha((int) a);

			endX = endX - game.viewX;
			// Height shifts the point up the screen by subtracting z from y.
			endY = (endY - endZ) - game.viewY;
			endX = endX + offsetX;
			endY = endY + offsetY;
			shieldPaint.setStrokeWidth(6);
			game.graphics.drawLine(originX - game.viewX, (originY - game.viewY) - originZ, endX, endY, shieldPaint);
			shieldPaint.setStrokeWidth(3);
			game.graphics.drawLine(originX - game.viewX, (originY - game.viewY) - originZ, endX, endY, shieldPaint);
			game.graphics.drawCircle(endX, endY, 8, shieldPaint);
			game.graphics.drawCircle(endX, endY, 5, shieldPaint);
		}
		else
		{
			// Lasers are drawn as a wide translucent stroke under the outline stroke, plus a
			// circle at the end.
			if (laser)
			{
				endX = endX - game.viewX;
				endY = (endY - endZ) - game.viewY;
				endX += offsetX;
				endY += offsetY;

				outlinePaint.setColor(color);

				laserPaint.setColor(color);
				// setColor resets the alpha from color, so halving here does not build up across
				// draws.
				laserPaint.setAlpha((int) (laserPaint.getAlpha() * 0.5f));
				game.graphics.drawLine(originX - game.viewX, (originY - game.viewY) - originZ, endX, endY, laserPaint);
				game.graphics.drawLine(originX - game.viewX, (originY - game.viewY) - originZ, endX, endY, outlinePaint);

				game.graphics.drawCircle(endX, endY, 5, outlinePaint);
			}
			else if (lightning)
			{
				// The jitter array is created on first draw, with the timer zeroed so offsets are
				// filled at once.
				lightningTimer = GameMath.reduceToZero(lightningTimer, s);

				if (lightningJitter == null)
				{
					lightningJitter = new float[20];
					lightningTimer = 0;
				}
				if (lightningTimer == 0)
				{
					//side-to-side
					lightningTimer = 4;
					for (int i = 0; i < lightningJitter.length; i++)
					{
						lightningJitter[i] = GameMath.random(-10, 10);
					}
				}

				float x1 = originX - game.viewX;
				float y1 = (originY - game.viewY) - originZ;
				float x2 = endX - game.viewX;
				float y2 = (endY - endZ) - game.viewY;
				float d = GameMath.distance(x1, y1, x2, y2);

				// Shorter bolts use fewer points. A bolt under 100 pixels has 10, under 200 has
				// 15, and longer ones 20.
				int steps = lightningJitter.length;
				if (d < 100)
				{
					steps -= 10;
					steps = GameMath.max(0, steps);
				}
				else if (d < 200)
				{
					steps -= 5;
					steps = GameMath.max(0, steps);
				}
				// For example, a 150-pixel bolt has 15 points spaced 150 / 14 ≈ 10.7 apart.
				float step = d / (steps - 1);

				float degrees = GameMath.angleBetween(x1, y1, x2, y2);
				float xd = GameMath.cos(degrees);
				float yd = GameMath.sin(degrees);

				{
					float last_x = x1;
					float last_y = y1;
					for (int i = 0; i < steps; i++)
					{
						// Each point moves sideways along (−yd, xd), perpendicular to the bolt, by
						// its jitter.
						float jitter = lightningJitter[i];

						float tempx = i * xd * step + x1;
						float tempy = i * yd * step + y1;
						if (i != steps - 1)
						{
							//the last point stays on the target
							tempx -= yd * jitter;
							tempy += jitter * xd;
						}

						game.graphics.drawLine(last_x, last_y, tempx, tempy, beamPaint);
						last_x = tempx;
						last_y = tempy;
					}
				}
			}
			else if (spriteIndex != -1)
			{
				// The shadow is drawn at height 0 below the sprite. The type's shadow image is
				// preferred, and otherwise the sheet's shadow cell is used when shadowed is true.
				GameImage theImages = projectileSprites;
				int spriteGridSize;
				if (spriteSize == 1)
				{
					theImages = projectileSpritesLarge;
					spriteGridSize = 60;
				}
				else if (spriteSize == 2)
				{
					theImages = projectileSprites2;
					spriteGridSize = 20;
				}
				else
				{
					spriteGridSize = 20;
				}

				// The type's shadow image is drawn whenever it is set, regardless of shadowed.
				if (type.shadowImage != null)
				{
					GameUtils.drawSprite(type.shadowImage, x, y, 0, facing, size, shadowPaint, type.shadowImage.width, type.shadowImage.height, shadowSprite);
				}
				else
				{
					if (shadowSprite != -1 && shadowed)
					{
						GameUtils.drawSprite(theImages, x, y, 0, facing, size, shadowPaint, spriteGridSize, spriteGridSize, shadowSprite);
					}
				}
				int spriteWidth = spriteGridSize;
				int spriteHeight = spriteGridSize;

				// The type's own image replaces the sheet cell and uses its full size.
				if (type.image != null)
				{
					theImages = type.image;
					spriteWidth = type.image.width;
					spriteHeight = type.image.height;
				}

				Paint paint;
				// On devices with color filters the tint paint is cached per projectile, and the
				// last one created is shared by the next projectile of the same color. Without
				// filters, fillPaint is recoloured on every draw.
				if (color != white)
				{
					// colorFiltersSupported decides between a cached LightingColorFilter paint and
					// plain fillPaint.
					if (GameEngine.colorFiltersSupported())
					{
						if (cachedPaint != null)
						{
							paint = cachedPaint;
						}
						else
						{
							//reuse the last filtered paint when the color matches
							if (cachedFilterPaint != null && cachedFilterColor == color)
							{
								cachedPaint = cachedFilterPaint;
								paint = cachedPaint;
							}
							else
							{
								GamePaint p = new GamePaint();
								p.setColorFilter(new LightingColorFilter(color, 0));
								p.setColor(color);
								cachedFilterPaint = p;
								cachedFilterColor = color;

								cachedPaint = p;
								paint = cachedPaint;
							}
						}
					}
					else
					{
						paint = fillPaint;
						paint.setColor(color);
					}
				}
				else
				{
					paint = defaultPaint;
				}

				GameUtils.drawSprite(theImages, x, y, posZ, facing, size, paint, spriteWidth, spriteHeight, spriteIndex);
			}
			else
			{
				fillPaint.setColor(color);
				// An elevated circle draws its shadow at ground level and the body raised by posZ.
				// The glow reuses fillPaint at a third of its alpha.
				if (posZ > 0 && shadowed)
				{
					game.graphics.drawCircle(x, y, size, shadowPaint);
				}
				game.graphics.drawCircle(x, y - posZ, size, fillPaint);
				// The glow circle uses glowRadius in place of size.
				if (glowRadius > 0)
				{
					fillPaint.setAlpha(fillPaint.getAlpha() / 3);
					game.graphics.drawCircle(x, y - posZ, glowRadius, fillPaint);
				}
			}
		}
		return true;
	}

	/**
	 * Projectiles keep no idle, late, fixed-step or sleep behaviour; all their logic runs in
	 * update.
	 */
	@Override
	public final void onIdle(float s, boolean b)
	{

	}

	@Override
	public final void onLateUpdate(float s)
	{

	}

	@Override
	public final void onFixedUpdate(float s)
	{

	}

	@Override
	public final boolean isSleeping(float s)
	{
		return false;
	}
}
