/*
 * Adds a draw layer, flags, an on-screen flag and a random seed to each game object. It also
 * declares the hooks GameEngine.update calls in order: isSleeping, then either onIdle or
 * onFixedUpdate, update and onLateUpdate. writeState and readState must keep the same field order,
 * because the stream holds values without names.
 */
package com.prideto.rts.gameFramework;

import com.prideto.rts.gameFramework.io.GameInputStream;
import com.prideto.rts.gameFramework.io.GameOutputStream;

import java.io.IOException;

public abstract class WorldObject extends GameObject
{
	public int drawLayer;
	public int objectFlags;
	public boolean onScreen;
	public float randomSeed = GameMath.random(0, 100000);

	public WorldObject(boolean template)
	{
		super();
	}

	public abstract void update(float s);

	/** Returns whether anything was drawn. */
	public abstract boolean draw(float s);

	public boolean isOnScreen(GameEngine game)
	{
		// Only the position point is tested, so an object whose centre lies just off view counts
		// as off screen.
		return game.viewRect.contains(posX, posY);
	}

	public void onIdle(float s, boolean onScreen)
	{
		// Nothing to do while asleep, unless a subclass says otherwise.
	}

	public void onLateUpdate(float s)
	{
	}

	public void onFixedUpdate(float s)
	{
	}

	public boolean isSleeping(float s)
	{
		return false;
	}

	public void writeState(GameOutputStream out) throws IOException
	{
		out.writeFloat(posX);
		out.writeFloat(posY);
		out.writeFloat(posZ);
		out.writeInt(drawLayer);
		out.writeInt(objectFlags);
		out.writeFloat(randomSeed);
	}

	public void readState(GameInputStream in) throws IOException
	{
		posX = in.stream.readFloat();
		posY = in.stream.readFloat();
		posZ = in.stream.readFloat();
		drawLayer = in.stream.readInt();
		objectFlags = in.stream.readInt();
		randomSeed = in.stream.readFloat();
	}
}
