/*
 * Growable array of objects, matched by identity. Its iterator reads items and count live, so
 * callers gather removals and apply them after iterating.
 */
package com.prideto.rts.gameFramework.utility;

import java.util.Iterator;

public class ObjectList
{
	Object[] items = new Object[8];
	public int count;

	public void add(Object o)
	{
		if (count == items.length)
		{
			// Capacity doubles when full: 8, then 16, then 32.
			Object[] bigger = new Object[count * 2];
			System.arraycopy(items, 0, bigger, 0, count);
			items = bigger;
		}
		items[count++] = o;
	}

	public Object remove(int index)
	{
		Object o = items[index];
		System.arraycopy(items, index + 1, items, index, count - index - 1);
		// The freed last slot is nulled so the list keeps no reference to the moved-out object.
		items[--count] = null;
		return o;
	}

	public boolean remove(Object o)
	{
		for (int i = 0; i < count; i++)
		{
			// Compared with ==, not equals, and only the first match is removed.
			if (items[i] == o)
			{
				remove(i);
				return true;
			}
		}
		return false;
	}

	public boolean contains(Object o)
	{
		for (int i = 0; i < count; i++)
		{
			if (items[i] == o)
			{
				return true;
			}
		}
		return false;
	}

	public int size()
	{
		return count;
	}

	public void clear()
	{
		while (count > 0)
		{
			items[--count] = null;
		}
	}

	public Iterator iterator()
	{
		// The iterator has no remove and no check for changes made during iteration.
		return new Iterator()
		{
			int next = 0;

			@Override
			public boolean hasNext()
			{
				return next < count;
			}

			@Override
			public Object next()
			{
				return items[next++];
			}
		};
	}
}
