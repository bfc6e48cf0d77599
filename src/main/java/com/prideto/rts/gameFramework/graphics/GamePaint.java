package com.prideto.rts.gameFramework.graphics;

import android.graphics.Paint;

/** The game's own paints: filtered bitmaps are drawn smoothly. */
public class GamePaint extends Paint
{
	public GamePaint()
	{
		// Set in the constructor, so a paint can still turn it off afterwards.
		setFilterBitmap(true);
	}
}
