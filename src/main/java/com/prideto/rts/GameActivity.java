/*
 * Runs the game on Android. onCreate builds the engine, loads projectile sprites and sounds, and
 * shows a view whose onDraw hands its canvas to the engine. A main-thread handler then runs a
 * frame every frameMillis: it advances the engine by a fixed step of 1, asks the view to redraw,
 * and posts itself again until onDestroy removes it.
 */
package com.prideto.rts;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prideto.rts.game.Projectile;
import com.prideto.rts.gameFramework.GameEngine;

/** The start: makes the engine, shows the battlefield and runs the frame loop. */
public class GameActivity extends Activity
{
	/**
	 * Integer division makes this 16 ms, and the frame's own work adds to each delay.
	 */
	static final long frameMillis = 1000 / 60;

	public GameEngine engine;
	public View view;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			engine.update(1);
			view.invalidate();
			handler.postDelayed(this, frameMillis);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		engine = new GameEngine(this);
		Projectile.loadSprites();
		engine.audio.loadSounds();
		view = new View(this)
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				engine.draw(canvas);
			}
		};
		setContentView(view);
		handler.postDelayed(frame, frameMillis);
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(frame);
		super.onDestroy();
	}
}
