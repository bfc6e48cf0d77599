/*
 * Checks that a projectile survives a writeState/readState round trip and that a stream starting
 * with the int 76 still loads. save and load wrap a byte array in the game's streams, and load
 * always reads into a fresh Projectile built with false. The first test gives every saved
 * primitive field a distinct value by reflection, sets the reference fields by hand, then compares
 * values and identities. The second splices parts of a current save around a hand-written block.
 */
package com.prideto.rts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.game.units.custom.CustomProjectileData;
import com.prideto.rts.gameFramework.io.GameInputStream;
import com.prideto.rts.gameFramework.io.GameOutputStream;
import com.prideto.rts.gameFramework.utility.ObjectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveStateTest extends GameTest
{
	/** The fields that writeState leaves out. */
	static final List<String> unsaved = Arrays.asList("phase", "lightningTimer", "velocityX", "velocityY", "velocityZ", "visibilityChecked", "facing", "onScreen", "dead", "id");

	byte[] save(Projectile p) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		p.writeState(new GameOutputStream(bytes));
		return bytes.toByteArray();
	}

	Projectile load(byte[] bytes) throws Exception
	{
		Projectile p = new Projectile(false);
		p.readState(new GameInputStream(new ByteArrayInputStream(bytes)));
		return p;
	}

	@Test
	public void roundTripKeepsEveryFieldAndReference() throws Exception
	{
		Unit shooter = unit(game.playerTeam, 1, 2);
		Unit target = unit(enemyTeam, 3, 4);
		Unit gone = unit(enemyTeam, 5, 6);
		Projectile p = shoot(shooter, target, 0);
		// Each handled field bumps n first, so values start at 2 and never repeat: the third
		// field, if an int, gets 4, if a float 4.5. Booleans are flipped instead.
		int n = 1;
		for (Class<?> c = Projectile.class; c != Object.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				// Reference fields are skipped here and checked by identity after loading.
				if (Modifier.isStatic(f.getModifiers()) || unsaved.contains(f.getName()) || !f.getType().isPrimitive())
				{
					continue;
				}
				f.setAccessible(true);
				n++;
				if (f.getType() == boolean.class)
				{
					f.setBoolean(p, !f.getBoolean(p));
				}
				else if (f.getType() == short.class)
				{
					f.setShort(p, (short) n);
				}
				else if (f.getType() == int.class)
				{
					f.setInt(p, n);
				}
				else
				{
					// The added half makes any float that comes back as a whole number fail the
					// comparison.
					f.setFloat(p, n + 0.5f);
				}
			}
		}
		p.parent = shoot(shooter, target, 0);
		p.attachedTo = shooter;
		p.hitUnits = new ObjectList();
		p.hitUnits.add(target);
		p.hitUnits.add(gone);
		p.type = new ProjectileType("saved");
		p.customData = new CustomProjectileData();
		byte[] bytes = save(p);
		// Destroyed after saving but before loading, so the reader drops it and hitUnits comes
		// back with one entry.
		gone.destroy();
		Projectile q = load(bytes);

		for (Class<?> c = Projectile.class; c != Object.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (!Modifier.isStatic(f.getModifiers()) && !unsaved.contains(f.getName()) && f.getType().isPrimitive())
				{
					f.setAccessible(true);
					// Field.get boxes both values, so they compare by value and a failure names
					// the field.
					assertEquals(f.getName(), f.get(p), f.get(q));
				}
			}
		}
		// Units come back as the same live objects, which is why they must still exist when
		// loading.
		assertSame(shooter, q.source);
		assertSame(target, q.target);
		assertSame(p.parent, q.parent);
		assertSame(shooter, q.attachedTo);
		assertSame(p.type, q.type);
		assertNotNull(q.customData);
		assertEquals(1, q.hitUnits.size());
		assertSame(target, q.hitUnits.iterator().next());

		// A target that died since the save reads as null.
		target.destroy();
		assertNull(load(bytes).target);
	}

	@Test
	public void version76StreamSkipsItsLegacyFilterList() throws Exception
	{
		Projectile p = shoot(unit(game.playerTeam, 1, 2), null, 0);
		p.damageDecay = 7;
		p.posX = 123;
		p.posY = 45;
		p.chainIndex = 9;
		byte[] now = save(p);
		// After underground come damageDecay (4 bytes), a boolean (1), the kind's name (9),
		// the attachment flag (1), ability and chain index (6), shieldScale (4), the base (24).
		int underground = now.length - 49;
		// The result is discarded; it is made so that a unit type named tank exists when the block
		// below is read.
		new UnitType("tank", () -> new Unit(false));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The first int of the current save becomes 76, then its bytes from 4 up to the
		// underground offset are copied unchanged.
		out.writeInt(76);
		out.write(now, 4, underground - 4);
		// From here to the next copy is a block only the 76 layout has, which the reader must
		// consume and drop.
		out.writeInt(3);
		out.writeBoolean(true);
		out.writeUTF("tank");
		out.writeBoolean(true);
		out.writeInt(2);
		out.writeBoolean(true);
		out.writeBoolean(false);
		out.writeFloat(0.5f);
		out.writeBoolean(false);
		out.writeBoolean(true);
		out.writeInt(1);
		out.writeBoolean(true);
		out.writeBoolean(true);
		out.writeFloat(1);
		out.writeBoolean(true);
		out.writeUTF("tank");
		out.writeBoolean(false);
		// Only damageDecay and the 24 base bytes follow; the boolean, kind name, attachment flag,
		// ability, chain index and shieldScale are left out.
		out.write(now, underground, 4);
		out.write(now, now.length - 24, 24);

		Projectile q = load(bytes.toByteArray());
		assertEquals(7, q.damageDecay, 0);
		assertEquals(123, q.posX, 0);
		assertEquals(45, q.posY, 0);
		// chainIndex was 9 when saved, but its bytes are absent here, so it reads as 0; with no
		// kind name the type falls back to DEFAULT.
		assertEquals(0, q.chainIndex);
		assertSame(ProjectileType.DEFAULT, q.type);
	}
}
