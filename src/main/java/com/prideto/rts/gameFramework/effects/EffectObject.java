package com.prideto.rts.gameFramework.effects;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import com.prideto.rts.gameFramework.GameEngine;
import com.prideto.rts.gameFramework.GameMath;
import com.prideto.rts.gameFramework.graphics.GameImage;
import com.prideto.rts.gameFramework.utility.GameUtils;

/** One cell of the effect sheet, alive for a while: it moves, animates, scales and fades. */
public class EffectObject
{
	static final Paint plainPaint = new Paint();
	static final Paint shadowPaint = new Paint();

	static
	{
		// A multiply of 0 and an add of 0 turn every pixel black, which draws a silhouette.
		shadowPaint.setColorFilter(new LightingColorFilter(0, 0));
	}

	public float x;
	public float y;
	public float z;
	public int frameIndex;
	public int imageIndex;
	/** 1 is drawn under the units, 2 over them. */
	public int layer = 1;
	public boolean fades;
	public float alpha = 1;
	public float life = 30;
	public float maxLife = 30;
	public float startScale = 1;
	public float endScale = 1;
	public boolean castsShadow;
	public float speedX;
	public float speedY;
	public boolean drifts;
	public float drift;
	public float rotation;
	public boolean animated;
	public float frameDuration;
	public float frameTimer;
	public int frameCount;
	public float startDelay;
	/** The paint that tints by color; null until first drawn, and again after color changes. */
	public Paint tintPaint;
	public int color;
	int framesShown;

	/** Returns false once the effect is gone. */
	public boolean update(float s)
	{
		// While delayed, the effect neither moves nor spends life, and draw shows nothing.
		if (startDelay > 0)
		{
			startDelay = GameMath.reduceToZero(startDelay, s);
			return true;
		}
		x += speedX * s;
		y += speedY * s;
		// The animation stops on its last frame: with a frameCount of 7, frameIndex goes up 6
		// times and stays there.
		if (animated && framesShown < frameCount - 1)
		{
			frameTimer += s;
			if (frameTimer >= frameDuration)
			{
				// Subtracting the duration, instead of zeroing the timer, keeps the leftover time
				// for the next frame.
				frameTimer -= frameDuration;
				frameIndex++;
				framesShown++;
			}
		}
		life -= s;
		return life > 0;
	}

	public void draw(GameEngine game, GameImage sheet, int columns)
	{
		if (startDelay > 0)
		{
			return;
		}
		// left is the share of life remaining, limited to 1; a maxLife of 0 counts as full. With a
		// life of 15 out of 30, left is 0.5 and scale is halfway from start to end.
		float left = maxLife > 0 ? GameMath.limitMagnitude(life / maxLife, 1) : 1;
		float scale = startScale + (endScale - startScale) * (1 - left);
		float a = alpha * (fades ? left : 1);
		Paint paint = plainPaint;
		if (color != 0)
		{
			// The filter is built from color when first needed and kept after that.
			if (tintPaint == null)
			{
				tintPaint = new Paint();
				// The filter takes only RGB, so the color's alpha is applied through a below.
				tintPaint.setColorFilter(new LightingColorFilter(color & 0xFFFFFF, 0));
			}
			paint = tintPaint;
			a *= Color.alpha(color) / 255f;
		}
		// Sideways by up to drift, to and fro over the effect's life.
		float dx = drifts ? GameMath.sin((maxLife - life) * 3) * drift : 0;
		float sx = x + dx - game.viewX;
		float sy = y - game.viewY;
		// imageIndex picks the row and frameIndex the cell within it.
		int index = imageIndex * columns + frameIndex;
		// The shadow is drawn at z 0, on the ground under the raised sprite, at up to 80 alpha.
		if (castsShadow && z > 0)
		{
			shadowPaint.setAlpha((int) (GameMath.limitMagnitude(a, 1) * 80));
			GameUtils.drawSprite(sheet, sx, sy, 0, rotation, scale, shadowPaint, EffectEngine.cellSize, EffectEngine.cellSize, index);
		}
		paint.setAlpha((int) (GameMath.limitMagnitude(a, 1) * 255));
		GameUtils.drawSprite(sheet, sx, sy, z, rotation, scale, paint, EffectEngine.cellSize, EffectEngine.cellSize, index);
	}
}
