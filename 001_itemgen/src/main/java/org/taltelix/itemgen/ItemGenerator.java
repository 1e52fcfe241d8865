/*
 * Holds one generator's settings: the Material to produce, how many per cycle, the tick interval,
 * the chest location, a numeric id, and the scheduler task id that ChestManager assigns after
 * scheduling. Fields are read through getters; only the id and task id can be changed after
 * construction.
 */
package org.taltelix.itemgen;

import org.bukkit.Location;
import org.bukkit.Material;

public class ItemGenerator
{
	private int id;
	private Material type;
	private Location position;
	private int loopID;
	private int amount;
	private long cooldownTime;
	public ItemGenerator(int id, Material type, Location position, int amount, long cooldown)
	{
		this.id = id;
		this.type = type;
		this.cooldownTime = cooldown;
		this.amount=amount;
		this.position = position;
	}
	
	/**
	 * Leaves id at 0 until setID is called, which Main does right after placement.
	 */
	public ItemGenerator(Material type, Location position, int amount, long cooldown)
	{
		this.type = type;
		this.position = position;
		this.cooldownTime = cooldown;
		this.amount=amount;
	}
	
	public long getCooldownTime()
	{
		return cooldownTime;
	}
	
	public int getAmount()
	{
		return amount;
	}
	
	public void setID(int id)
	{
		this.id = id;
	}
	
	public int getID()
	{
		return this.id;
	}
	
	public Material getType()
	{
		return type;
	}
	
	public Location getPosition()
	{
		return position;
	}
	
	public void setLoopID(int loopID)
	{
		this.loopID = loopID;
	}
	
	public int getLoopID()
	{
		return loopID;
	}
}
