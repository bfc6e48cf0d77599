/*
 * Wraps a bitmap, reading its width and height once when built.
 */
package com.prideto.rts.gameFramework.graphics;

import android.graphics.Bitmap;

public class GameImage
{
	public final Bitmap bitmap;
	public final int width;
	public final int height;

	public GameImage(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
}
