/*
 * Keeps the list of placed item generators and drives each one with a repeating server task that
 * tops up its chest. addIG schedules the task, stores the task id on the generator and appends it;
 * removeIG cancels by that id and drops it from the list. Location lookups scan the list and
 * compare positions. Saving writes each generator under numbered sections "1".."n" plus a "size"
 * key, and loading reads that same layout and re-registers each entry through addIG, so tasks
 * restart on load.
 */
package org.taltelix.itemgen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class ChestManager
{
	/**
	 * Shared list, created only by the first manager constructed; any later instance leaves its
	 * own field unset.
	 */
	private List<ItemGenerator> chests;
	public int defaultCooldownTime = 20;
	/**
	 * Set by the first constructor call; Main reaches the manager only through this field.
	 */
	public static ChestManager instance;
	public ChestManager()
	{
		if(instance == null)
		{
			instance = this;
			chests = new ArrayList<>();
		}
	}
	
	public void addIG(ItemGenerator ig)
	{
		// Runs on the main server thread immediately (delay 0) and then every getCooldownTime()
		// ticks; the returned task id is what removeIG later cancels.
		int loopID = Bukkit.getScheduler().scheduleSyncRepeatingTask(Bukkit.getPluginManager().getPlugin("ItemGenerator"), new Runnable()
		{
			@Override
			public void run()
			{
				ItemStack item = new ItemStack(ig.getType(), ig.getAmount());
				// Block state is re-read on every run, so the cast relies on the block at the
				// position still being a chest.
				Chest chest = (Chest) ig.getPosition().getBlock().getState();
				// One stack of getAmount() items is offered only while some slot is empty or below
				// its max stack size.
				if(!isFull(chest.getBlockInventory().getContents()))
					chest.getBlockInventory().addItem(item);
			}
			
			// true when every slot holds a full stack
			private boolean isFull(ItemStack[] contents)
			{
				for(ItemStack is : contents)
				{
					if(is == null) return false;
					// A slot holding 63 of an item that stacks to 64 still counts as room.
					if(is.getAmount() != is.getMaxStackSize()) return false;
				}
				return true;
			}
		}, 0L, ig.getCooldownTime());
		ig.setLoopID(loopID);
		chests.add(ig);
	}
	
	public boolean removeIG(ItemGenerator ig)
	{
		// The task is cancelled before removal, so filling stops even if the generator is not in
		// the list.
		Bukkit.getScheduler().cancelTask(ig.getLoopID());
		// ItemGenerator does not override equals, so only that exact object is removed.
		return chests.remove(ig);
	}
	
	public int getSize()
	{
		return chests.size();
	}
	
	public ItemGenerator getIG(int pos)
	{
		return chests.get(pos);
	}
	
	public boolean contains(Location l)
	{
		// Location.equals compares world and exact coordinates, so only a generator stored at that
		// same point matches.
		for(ItemGenerator g : getAllItemGenerators())
			if(g.getPosition().equals(l))return true;
		return false;
	}
	
	public ItemGenerator getIG(Location l)
	{

		for(ItemGenerator g : getAllItemGenerators())
			if(g.getPosition().equals(l))return g;
		return null;
	}
	
	public List<ItemGenerator> getAllItemGenerators()
	{
		return chests;
	}
	
	/**
	 * Only empties the list; the repeating tasks keep running unless cancelled separately, as
	 * Main's clear command does.
	 */
	public void clearAll()
	{
		chests.clear();
	}
	
	public void loadItemGenerators(ConfigurationSection s)
	{
		// Sections are keyed "1" through "size"; a missing "size" reads as 0 and loads nothing.
		int length = s.getInt("size");
		for(int i = 1; i <= length; i++)
			readIG(s.getConfigurationSection(i+""));
	}
	
	public ConfigurationSection saveItemGenerators(ConfigurationSection cs)
	{
		// With no generators, a new empty "generators" section is created at the config root in
		// place of the old one, and cs is returned unchanged.
		if(chests.size() == 0) {cs.getRoot().createSection("generators"); return cs;}
		// Converts the 0-based list to 1-based keys, e.g. list index 0 is saved as section "1",
		// matching what loadItemGenerators reads.
		for(int i = 1; i <= chests.size(); i++)
		{
			ItemGenerator ig = chests.get(i-1);
			ConfigurationSection s = cs.createSection(i+"");
			s.set("id", ig.getID());
			s.set("type", ig.getType().name());
			s.set("pos.X", ig.getPosition().getX());
			s.set("pos.Y", ig.getPosition().getY());
			s.set("pos.Z", ig.getPosition().getZ());
			s.set("pos.worldName", ig.getPosition().getWorld().getName());
			s.set("amount", ig.getAmount());
			s.set("cooldown", ig.getCooldownTime());
		}
		cs.set("size", chests.size());
		return cs;
	}
	
	private void readIG(ConfigurationSection s)
	{
		int id = s.getInt("id");
		// Reads back the enum name written by saveItemGenerators.
		Material type = Material.getMaterial(s.getString("type"));
		Location loc = new Location(Bukkit.getWorld(s.getString("pos.worldName")), s.getDouble("pos.X"), s.getDouble("pos.Y"), s.getDouble("pos.Z"));
		int amount = s.getInt("amount");
		long cooldown = s.getLong("cooldown");
		ItemGenerator ig = new ItemGenerator(id, type, loc, amount, cooldown);
		Bukkit.getConsoleSender().sendMessage("Loaded an ItemGenerator with ID="+id+", type="+type.name()+",loc="+loc.toString());
		// Each loaded generator gets a fresh task and is appended, so list order follows the
		// numeric keys.
		addIG(ig);
	}
}
