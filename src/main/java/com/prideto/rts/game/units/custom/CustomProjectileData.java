package com.prideto.rts.game.units.custom;

/** The custom state a projectile of a data-defined unit carries; it holds nothing of its own yet. */
public class CustomProjectileData
{
}
