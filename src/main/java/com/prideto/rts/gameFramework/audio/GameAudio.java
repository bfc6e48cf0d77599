/*
 * Plays game sounds through one SoundPool of at most eight streams. loadSounds fills the Sounds
 * ids and must run before any play call uses them. A point outside the engine's current view
 * rectangle plays at a quarter of its volume.
 */
package com.prideto.rts.gameFramework.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.prideto.rts.R;
import com.prideto.rts.gameFramework.GameEngine;

public class GameAudio
{
	final Context context;
	public final SoundPool pool;

	public GameAudio(Context context)
	{
		this.context = context;
		AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build();
		pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attributes).build();
	}

	public void loadSounds()
	{
		Sounds.explosionSmall = pool.load(context, R.raw.explosion_small, 1);
		Sounds.explosionMedium = pool.load(context, R.raw.explosion_medium, 1);
		Sounds.explosionLarge = pool.load(context, R.raw.explosion_large, 1);
	}

	public void playSound(int sound, float volume, float x, float y)
	{
		playSoundWithPitch(sound, volume, 1, x, y);
	}

	/** Sounds from outside the view play at a quarter of the volume. pitch is the rate. */
	public void playSoundWithPitch(int sound, float volume, float pitch, float x, float y)
	{
		if (!GameEngine.getInstance().viewRect.contains(x, y))
		{
			volume /= 4;
		}
		// The same volume goes to both channels, with priority 1 and no loop; volume 1 outside the
		// view plays at 0.25.
		pool.play(sound, volume, volume, 1, 0, pitch);
	}
}
