package com.prideto.rts.gameFramework;

import com.prideto.rts.game.Team;
import com.prideto.rts.game.units.Unit;

import java.util.HashMap;

public class GameStatistics
{
	final HashMap<Team, PlayerStatistics> byTeam = new HashMap<Team, PlayerStatistics>();

	/** The statistics of the unit's team, made on first use. */
	public PlayerStatistics getStats(Unit unit)
	{
		// Keyed by Team object: two teams of the same group keep separate statistics.
		PlayerStatistics stats = byTeam.get(unit.team);
		if (stats == null)
		{
			stats = new PlayerStatistics();
			byTeam.put(unit.team, stats);
		}
		return stats;
	}
}
