/*
 * List of units over a public array and count, which callers may read directly; the array starts
 * at 16 slots and doubles when full.
 */
package com.prideto.rts.gameFramework.utility;

import com.prideto.rts.game.units.Unit;

import java.util.Arrays;
import java.util.Iterator;

public class UnitArrayList implements Iterable<Unit>
{
	public Unit[] items = new Unit[16];
	public int count;

	public int size()
	{
		return count;
	}

	public void clear()
	{
		// Only the used slots are nulled, and the array keeps its grown size.
		Arrays.fill(items, 0, count, null);
		count = 0;
	}

	public void addUnit(Unit u)
	{
		if (count == items.length)
		{
			items = Arrays.copyOf(items, count * 2);
		}
		items[count++] = u;
	}

	public void remove(Unit u)
	{
		for (int i = 0; i < count; i++)
		{
			if (items[i] == u)
			{
				// Later units shift down one place so the order is kept; only the first match is
				// removed.
				System.arraycopy(items, i + 1, items, i, count - i - 1);
				items[--count] = null;
				return;
			}
		}
	}

	public void copyFrom(UnitArrayList other)
	{
		clear();
		for (int i = 0; i < other.count; i++)
		{
			addUnit(other.items[i]);
		}
	}

	@Override
	public Iterator<Unit> iterator()
	{
		// A view of the first count slots, with no copy, fixed at the count when iterator is
		// called.
		return Arrays.asList(items).subList(0, count).iterator();
	}
}
