package com.prideto.rts.gameFramework.io;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.GameObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameInputStream
{
	public final DataInputStream stream;
	/** The version of the game that wrote the stream. */
	public final int version;

	public GameInputStream(InputStream in) throws IOException
	{
		stream = new DataInputStream(in);
		// Read first, matching GameOutputStream, which writes the version before anything else.
		version = stream.readInt();
	}

	public Unit readUnit(UnitReadMode mode) throws IOException
	{
		return readObject(Unit.class);
	}

	/** The live object with the id read, if it is of the class; else null. */
	public <T extends GameObject> T readObject(Class<T> c) throws IOException
	{
		// -1, which is written for null, is looked up like any other id.
		GameObject o = GameObject.findById(stream.readInt());
		return c.isInstance(o) ? c.cast(o) : null;
	}

	public UnitType readUnitType() throws IOException
	{
		// A flag, then the name, mirroring writeUnitType.
		return stream.readBoolean() ? UnitType.get(stream.readUTF()) : null;
	}
}
