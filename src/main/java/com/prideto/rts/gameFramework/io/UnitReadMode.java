package com.prideto.rts.gameFramework.io;

/** What a unit reference read from a save is for. */
public enum UnitReadMode
{
	SOURCE,
	TARGET
}
