/*
 * Ways a unit moves; PathEngine lets only HOVER pass tiles.
 */
package com.prideto.rts.game.units;

public enum MovementType
{
	HOVER
}
