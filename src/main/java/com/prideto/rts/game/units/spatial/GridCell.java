package com.prideto.rts.game.units.spatial;

import com.prideto.rts.gameFramework.utility.UnitArrayList;

public class GridCell
{
	/**
	 * UnitGrid.rebuild empties and refills it each update.
	 */
	public final Bucket bucket = new Bucket();

	/** The units whose position lies in the cell. */
	public static class Bucket
	{
		public final UnitArrayList units = new UnitArrayList();
	}
}
