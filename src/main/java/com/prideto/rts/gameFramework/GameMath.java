package com.prideto.rts.gameFramework;

import java.util.Random;

/** Angles are in degrees throughout. */
public strictfp final class GameMath
{
	/**
	 * strictfp and StrictMath give the same results on every device.
	 */
	static final Random random = new Random();
	static final Random seeded = new Random();

	public static float distanceSquared(float x1, float y1, float x2, float y2)
	{
		float dx = x2 - x1;
		float dy = y2 - y1;
		return dx * dx + dy * dy;
	}

	public static float distance(float x1, float y1, float x2, float y2)
	{
		return sqrt(distanceSquared(x1, y1, x2, y2));
	}

	/** The direction from the first point to the second. */
	public static float angleBetween(float x1, float y1, float x2, float y2)
	{
		// Ranges from -180 to 180; (0, 0) to (0, 1) gives 90.
		return (float) StrictMath.toDegrees(StrictMath.atan2(y2 - y1, x2 - x1));
	}

	public static float cos(float degrees)
	{
		return (float) StrictMath.cos(StrictMath.toRadians(degrees));
	}

	public static float sin(float degrees)
	{
		return (float) StrictMath.sin(StrictMath.toRadians(degrees));
	}

	public static float sqrt(float v)
	{
		return (float) StrictMath.sqrt(v);
	}

	public static float abs(float v)
	{
		return v < 0 ? -v : v;
	}

	public static int absInt(int v)
	{
		// Integer.MIN_VALUE overflows and stays negative.
		return v < 0 ? -v : v;
	}

	public static int max(int a, int b)
	{
		return a > b ? a : b;
	}

	/** Moves v towards 0 by step, never past it. */
	public static float reduceToZero(float v, float step)
	{
		if (v > 0)
		{
			return v > step ? v - step : 0;
		}
		// v = -3 with step 5 gives 0, not 2.
		return v < -step ? v + step : 0;
	}

	public static float moveTowards(float v, float target, float step)
	{
		if (v < target)
		{
			return v + step < target ? v + step : target;
		}
		// Lands on target exactly rather than passing it.
		return v - step > target ? v - step : target;
	}

	/**
	 * Returns the step to add to angle, not the new angle: the shorter way round to target, at
	 * most maxStep either way.
	 */
	public static float turnTowards(float angle, float target, float maxStep)
	{
		// Java's % keeps the sign, so diff lies in -360..360 before folding. Angle 350 to target
		// 10 gives -340, then 20.
		float diff = (target - angle) % 360;
		if (diff > 180)
		{
			diff -= 360;
		}
		else if (diff < -180)
		{
			diff += 360;
		}
		return limitMagnitude(diff, maxStep);
	}

	/** Clamps v to -max..max. */
	public static float limitMagnitude(float v, float max)
	{
		if (v > max)
		{
			return max;
		}
		return v < -max ? -max : v;
	}

	public static float random(float min, float max)
	{
		// Unseeded, so results differ between runs.
		return min + random.nextFloat() * (max - min);
	}

	/** The same seed always gives the same result. */
	public static float seededRandom(float min, float max, int seed)
	{
		// One shared Random is reseeded each call, so only the first value of each seed is used.
		seeded.setSeed(seed);
		return min + seeded.nextFloat() * (max - min);
	}
}
