package com.prideto.rts.gameFramework.graphics;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GameGraphics
{
	final Context context;
	/** The canvas being drawn this frame. */
	public Canvas canvas;

	public GameGraphics(Context context)
	{
		this.context = context;
	}

	public GameImage loadImage(int resId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sprite sheets are cut by pixel, so they must keep their size.
		options.inScaled = false;
		return new GameImage(BitmapFactory.decodeResource(context.getResources(), resId, options));
	}

	public void drawLine(float x1, float y1, float x2, float y2, Paint paint)
	{
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawCircle(float x, float y, float radius, Paint paint)
	{
		canvas.drawCircle(x, y, radius, paint);
	}
}
