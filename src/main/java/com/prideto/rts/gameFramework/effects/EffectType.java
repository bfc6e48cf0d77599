/*
 * Effect kinds for EffectEngine.emit; emitCell always passes generic.
 */
package com.prideto.rts.gameFramework.effects;

public enum EffectType
{
	generic
}
