/*
 * Holds one AttackNotifier, made with each InterfaceEngine.
 */
package com.prideto.rts.gameFramework.display;

public class InterfaceEngine
{
	public final AttackNotifier attackNotifier = new AttackNotifier();
}
