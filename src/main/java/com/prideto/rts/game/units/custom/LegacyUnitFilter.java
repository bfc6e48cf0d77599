package com.prideto.rts.game.units.custom;

import com.prideto.rts.gameFramework.utility.ObjectList;

/** The unit filter list that saves of versions 67 to 77 hold; it is read and then dropped. */
public class LegacyUnitFilter
{
	public ObjectList entries;
}
