/*
 * Kinds of ground decal; MapDecals draws every kind the same way.
 */
package com.prideto.rts.game;

public enum DecalType
{
	nuke
}
