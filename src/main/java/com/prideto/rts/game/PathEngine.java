package com.prideto.rts.game;

import com.prideto.rts.game.units.MovementType;

public class PathEngine
{
	final GameMap map;

	public PathEngine(GameMap map)
	{
		this.map = map;
	}

	/** A hover unit passes land and water alike, anywhere inside the map. */
	public boolean isPassable(MovementType movement, int tileX, int tileY)
	{
		// Any other movement type is never passable.
		return movement == MovementType.HOVER && map.contains(tileX, tileY);
	}
}
