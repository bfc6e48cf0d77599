package com.prideto.rts.game;

import com.prideto.rts.game.units.Unit;
import com.prideto.rts.gameFramework.GameMath;

/** Launches one new projectile of its kind when a projectile launches, hits or expires. */
public class ProjectileTrigger
{
	/** Deeper chains launch nothing, so a kind that triggers itself ends. */
	public static final int maxChainIndex = 8;

	public ProjectileType type = ProjectileType.DEFAULT;
	public float damage;
	public float speed = 1;
	public float range = 100;

	public void trigger(float x, float y, float z, float heading, Unit source, int chainIndex, Projectile parent, Unit target)
	{
		// Chain indices 0 to 8 still launch. The caller passes the index and this method never
		// raises it.
		if (chainIndex > maxChainIndex)
		{
			return;
		}
		Projectile p = Projectile.create(source, x, y);
		p.posZ = z;
		p.heading = heading;
		p.type = type;
		p.damage = damage;
		p.speed = speed;
		p.chainIndex = chainIndex;
		p.target = target;
		// With no target unit the shot flies at a point range ahead along its heading.
		if (target == null)
		{
			p.targetsPoint = true;
			p.targetX = x + GameMath.cos(heading) * range;
			p.targetY = y + GameMath.sin(heading) * range;
		}
		// Lives long enough to cover its range.
		p.delay = range / speed + 1;
	}
}
