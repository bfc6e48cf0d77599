package com.prideto.rts.gameFramework.io;

import com.prideto.rts.game.units.UnitType;
import com.prideto.rts.gameFramework.GameObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A save stream: the version first, then each object's state, with references written as ids. */
public class GameOutputStream extends DataOutputStream
{
	public static final int version = 88;

	public GameOutputStream(OutputStream out) throws IOException
	{
		super(out);
		// Written before any state, so GameInputStream can read it in its constructor.
		writeInt(version);
	}

	public void writeUnitReference(GameObject unit) throws IOException
	{
		writeObjectReference(unit);
	}

	/** The id, or -1 for null. */
	public void writeObjectReference(GameObject object) throws IOException
	{
		writeInt(object == null ? -1 : object.id);
	}

	public void writeUnitType(UnitType type) throws IOException
	{
		writeBoolean(type != null);
		if (type != null)
		{
			writeUTF(type.name);
		}
	}
}
