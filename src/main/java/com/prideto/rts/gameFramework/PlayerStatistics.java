/*
 * Kill and loss counts for one team, as GameStatistics.getStats hands out.
 */
package com.prideto.rts.gameFramework;

public class PlayerStatistics
{
	public int unitsKilled;
	public int unitsLost;
	public int buildingsKilled;
	public int buildingsLost;
	public int experimentalsKilled;
	public int experimentalsLost;
}
