package com.prideto.rts.gameFramework.audio;

/** SoundPool ids of the loaded sounds; GameAudio.loadSounds sets them. */
public final class Sounds
{
	/**
	 * Each stays 0 until GameAudio.loadSounds runs.
	 */
	public static int explosionSmall;
	public static int explosionMedium;
	public static int explosionLarge;
}
