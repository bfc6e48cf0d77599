package com.prideto.rts.game.units.custom;

import com.prideto.rts.gameFramework.io.GameInputStream;
import com.prideto.rts.gameFramework.io.GameOutputStream;

import java.io.IOException;

public final class CustomStateIO
{
	/** A flag says whether there is data, so that null reads back as null. */
	public static void write(CustomProjectileData data, GameOutputStream out) throws IOException
	{
		// Only the flag is written, since the data has no fields.
		out.writeBoolean(data != null);
	}

	public static CustomProjectileData read(GameInputStream in) throws IOException
	{
		// A set flag gives a new empty object, not the one written.
		return in.stream.readBoolean() ? new CustomProjectileData() : null;
	}
}
