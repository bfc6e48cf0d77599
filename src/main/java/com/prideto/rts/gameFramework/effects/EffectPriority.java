/*
 * Emit priorities; EffectEngine.emit refuses only low ones once its cap is reached.
 */
package com.prideto.rts.gameFramework.effects;

public enum EffectPriority
{
	low,
	high,
	critical
}
