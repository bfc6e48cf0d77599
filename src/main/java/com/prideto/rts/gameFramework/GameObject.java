package com.prideto.rts.gameFramework;

import java.util.HashMap;

public class GameObject
{
	// Live objects by id, so the save streams can write references as ids and resolve them again.
	static final HashMap<Integer, GameObject> registry = new HashMap<Integer, GameObject>();
	static int nextId = 1;

	public final int id;
	public float posX;
	public float posY;
	public float posZ;
	public boolean dead;

	public GameObject()
	{
		// Ids start at 1 and are never reused.
		id = nextId++;
		registry.put(id, this);
	}

	public static GameObject findById(int id)
	{
		return registry.get(id);
	}

	public void destroy()
	{
		dead = true;
		// After this findById gives null for the id.
		registry.remove(id);
	}
}
