/*
 * Renders real frames through GameActivity and checks pixels, effect counts, lights, decals and
 * sounds. One test builds sprite, tinted, beam, laser and plain shots around a player unit and
 * samples the screenshot. One fires critical and big blasts and follows their effects until they
 * end. One fills the effect cap to check which priorities it refuses.
 */
package com.prideto.rts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.prideto.rts.R;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.effects.EffectPriority;
import com.prideto.rts.gameFramework.effects.EffectType;
import com.prideto.rts.gameFramework.effects.Light;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest extends GameTest
{
	@Test
	public void drawsSpritesBeamsLasersAndShotsOnlyWhereSeen() throws Exception
	{
		Unit eye = unit(game.playerTeam, 400, 240);
		// A big explosion at (200, 240), given three frames, should leave strong red there for the
		// check below.
		blast(eye, 200, 240, 0, 30).bigExplosion = true;
		frames(3);
		Projectile sprite = shoot(eye, null, 0);
		sprite.posX = 300;
		sprite.spriteIndex = 0;
		sprite.size = 1;
		sprite.color = Projectile.white;
		Projectile tinted = shoot(eye, null, 0);
		tinted.posX = 300;
		tinted.posY = 200;
		tinted.spriteIndex = 0;
		tinted.size = 1;
		tinted.color = Color.rgb(255, 255, 0);
		Unit enemy = unit(enemyTeam, 550, 150);
		Projectile beam = shoot(eye, enemy, 0);
		beam.posY = 150;
		beam.continuous = true;
		Projectile laser = shoot(eye, null, 0);
		laser.posX = 250;
		laser.posY = 350;
		laser.targetX = 350;
		laser.targetY = 350;
		laser.laser = true;
		laser.color = Color.BLUE;
		Projectile shot = shoot(eye, null, 0);
		shot.posY = 300;
		Projectile hidden = shoot(eye, null, 0);
		hidden.posX = 750;
		hidden.posY = 30;

		// The screenshot is also saved to target/fight.png so it can be viewed.
		Bitmap screen = screenshot();
		try (FileOutputStream out = new FileOutputStream("target/fight.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(Color.rgb(230, 40, 40), screen.getPixel(300, 240));
		// The two expected pixels differ only in blue, which the yellow tint lacks.
		assertEquals(Color.rgb(230, 40, 0), screen.getPixel(300, 200));
		// Tinted projectiles share one cached filter paint rather than each making its own.
		assertSame(Projectile.cachedFilterPaint, tinted.cachedPaint);
		// (500, 150) lies on the beam's line from x 400 to the enemy at 550.
		assertTrue(Color.blue(screen.getPixel(500, 150)) > 80);
		// (300, 350) is the midpoint of the laser, which runs from x 250 to x 350.
		assertTrue(Color.blue(screen.getPixel(300, 350)) > 120);
		assertEquals(Color.rgb(100, 30, 30), screen.getPixel(400, 300));
		assertTrue(Color.red(screen.getPixel(200, 240)) > 150);
		// draw reports whether it painted: the shot at (750, 30) is expected to be skipped and the
		// one at (400, 300) to be drawn.
		assertFalse(hidden.draw(1));
		assertTrue(shot.draw(1));

		// A beam is on screen while its target is, wherever it starts.
		beam.posX = -500;
		assertTrue(beam.isOnScreen(game));
		hidden.posX = -500;
		assertFalse(hidden.isOnScreen(game));
	}

	@Test
	public void criticalHitFlashesRingsLightsScorchesAndBooms()
	{
		Unit shooter = unit(game.playerTeam, 100, 100);
		Projectile p = blast(shooter, 300, 100, 0, 0);
		p.critical = true;
		frames(1);
		// One critical hit is expected to make more than 15 effects, one light and one decal in a
		// single frame, and to play the large explosion sound at rate 0.7.
		assertTrue(game.effects.live.size() > 15);
		assertEquals(1, Light.lights.size());
		assertEquals(1, MapDecals.decals.size());
		ShadowSoundPool sounds = shadowOf(game.audio.pool);
		assertEquals(0.7f, sounds.getResourcePlaybacks(R.raw.explosion_large).get(0).rate, 0);
		// 1500 frames outlast every effect and light the hit made.
		frames(1500);
		assertEquals(0, game.effects.live.size());
		assertEquals(0, Light.lights.size());

		game.map.water[20][5] = true;
		blast(shooter, 410, 110, 0, 0).critical = true;
		p = blast(shooter, 600, 100, 0, 20);
		p.bigExplosion = true;
		p.flash = false;
		frames(1);
		// After the water tile is set and the two new blasts go off, the decal count is still
		// expected to be 1.
		assertEquals(1, MapDecals.decals.size());
		// Out of view, at a quarter of the volume.
		assertEquals(0.125f, sounds.getResourcePlaybacks(R.raw.explosion_medium).get(0).leftVolume, 0);
	}

	@Test
	public void effectCapRefusesOnlyLowPriority()
	{
		// 200 low emits fill the cap exactly, so the next low one is refused.
		for (int i = 0; i < 200; i++)
		{
			assertNotNull(game.effects.emit(0, 0, 0, EffectType.generic, false, EffectPriority.low));
		}
		assertNull(game.effects.emit(0, 0, 0, EffectType.generic, false, EffectPriority.low));
		// High passes over the cap, and forceNext lets one low emit through before it clears, so
		// the emit after that is refused again; live ends at 202.
		assertNotNull(game.effects.emit(0, 0, 0, EffectType.generic, false, EffectPriority.high));
		game.effects.forceNext = true;
		assertNotNull(game.effects.emit(0, 0, 0, EffectType.generic, false, EffectPriority.low));
		assertNull(game.effects.emit(0, 0, 0, EffectType.generic, false, EffectPriority.low));
	}
}
