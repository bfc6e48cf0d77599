/*
 * Starts the game activity and checks four things: the engine is the running singleton, the
 * projectile sheets are loaded, a unit walks, and the rendered screen is not black at its centre.
 */
package com.prideto.rts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prideto.rts.GameActivity;
import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start, as the README runs it: it also writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest extends GameTest
{
	@Test
	public void startsTheEngineLoadsTheSpritesAndRunsFrames() throws Exception
	{
		assertSame(game, GameEngine.getInstance());
		// GameGraphics.loadImage turns off density scaling, so these are the sheets' pixel widths.
		assertEquals(80, Projectile.projectileSprites.width);
		assertEquals(120, Projectile.projectileSpritesLarge.width);
		assertNotNull(Projectile.projectileSprites2);

		Unit walker = unit(game.playerTeam, 100, 100);
		walker.moveX = 1;
		frames(30);
		// moveX 1 over 30 frames means about one unit per frame, so 130 within 2.
		assertEquals(130, walker.posX, 2);

		Bitmap screen = screenshot();
		try (FileOutputStream out = new FileOutputStream(new File("target/screen.png")))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A centre pixel that is not black shows the frame drew something.
		assertNotEquals(Color.BLACK, screen.getPixel(400, 300));
	}
}
