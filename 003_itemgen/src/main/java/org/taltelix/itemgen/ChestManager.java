/*
 * Keeps the list of active item generators and gives each one a repeating sync scheduler task that
 * adds the generator's item stack to the chest at its position, skipping a run when that chest is
 * full. The list is reached through the static instance set by the first constructor call. Main
 * builds that instance on enable, then loads generators from config, and writes them back on
 * disable. Generators are stored as numbered sections "1".."size" with a "size" key, so load and
 * save must keep that layout.
 */
package org.taltelix.itemgen;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class ChestManager {

	/**
	 * Order matters: saving writes entry k as section k+1, and getIG(int) indexes it directly.
	 */
	private List<ItemGenerator> activeChests;
	public int defaultCooldownTime = 20;

	/**
	 * The shared instance and the list are both set only on the first construction.
	 */
	public ChestManager() {
		if(instance == null) {
			instance = this;
			activeChests = new ArrayList<ItemGenerator>();
		}
	}
	
	public void addIG(ItemGenerator ig) {
		// Delay 0 runs the first addition on the next tick, then every getCooldownTime() ticks.
		// For example, a cooldown of 40 adds one stack every 2 seconds at 20 ticks per second. The
		// returned task id is stored on the generator so that removeIG can cancel it.
		int loopID = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getPlugin(), new Runnable(){

			@Override
			public void run() {
				if(ig == null) {
					Bukkit.getConsoleSender().sendMessage("ItemGeneartor  == NULL");
					return;
				}
				ItemStack item = new ItemStack(ig.getType(), ig.getAmount());
				// The block is read fresh on each run, so it must still be a chest for as long as
				// the task is scheduled.
				Chest chest = (Chest) ig.getPosition().getBlock().getState();
				if(!isFull(chest.getBlockInventory().getContents()))
					chest.getBlockInventory().addItem(item);
			}

			// True when every slot holds a full stack
			private boolean isFull(ItemStack[] contents) {
				// A single empty slot, or one stack below its maximum of any item, makes the chest
				// count as not full.
				for (ItemStack is : contents) {
					if(is == null) 
						return false;
					if(is.getAmount() != is.getMaxStackSize()) return false;
				} return true;
			}
			
		}, 0, ig.getCooldownTime());
		ig.setLoopID(loopID);
		activeChests.add(ig);
	}

	public boolean removeIG(ItemGenerator g) {
		// The task is cancelled before the list removal, so it stops even when the generator is
		// not in the list.
		Bukkit.getScheduler().cancelTask(g.getLoopID());
		return activeChests.remove(g);
	}
	
	public int getSize() {
		return activeChests.size();
	}
	
	public ItemGenerator getIG(int pos) {
		return activeChests.get(pos);
	}
	
	/**
	 * Location.equals compares world and exact coordinates, so callers pass block locations, as
	 * placement stores them.
	 */
	public boolean contains(Location l) {
		for (ItemGenerator g : getAllItemGenerators()) 
			if(g.getPosition().equals(l)) return true;
		return false;
	}
	
	public ItemGenerator getIG(Location l) {
		for (ItemGenerator g : getAllItemGenerators()) 
			if(g.getPosition().equals(l)) return g;
		return null;
	}
	
	public List<ItemGenerator> getAllItemGenerators(){
		return activeChests;
	}
	
	/**
	 * This only empties the list. The scheduled tasks keep running unless they are cancelled
	 * separately, as the clear command does.
	 */
	public void clearAll() {
		activeChests.clear();
	}
	
	
	/**
	 * Loading ItemGenerators
	 * @param s
	 */
	public void loadItemGenerators(ConfigurationSection s) {
		// getInt gives 0 when "size" is absent, so the loop then reads nothing.
		final int length = s.getInt("size");
		for(int i=1; i<= length ; i++)
			readIG(s.getConfigurationSection(i + ""));
	}

	/**
	 * Saving ItemGenerators
	 * @param cs
	 * @return A modified configuration section
	 */
	public ConfigurationSection saveItemGenerators(ConfigurationSection cs) {
		// With no generators, an empty "generators" section replaces the old one on the root, so
		// earlier numbered entries are dropped and a later load finds no "size".
		if(activeChests.size() == 0) {
			cs.getRoot().createSection("generators");
			return cs;
		}
		for(int i=1; i <= activeChests.size(); i++) {
			final ItemGenerator ig = activeChests.get(i - 1);
			final ConfigurationSection s = cs.createSection(i + "");
			s.set("id", ig.getID());
			s.set("type", ig.getType().name());
			s.set("pos.X", ig.getPosition().getX());
		    s.set("pos.Y", ig.getPosition().getY());
		    s.set("pos.Z", ig.getPosition().getZ());
		    s.set("pos.worldName", ig.getPosition().getWorld().getName());
		    s.set("amount", ig.getAmount());
		    s.set("cooldown", ig.getCooldownTime());
		}
		// Sections numbered above the new size, left from an earlier save, stay in the file, but
		// loading ignores them because it stops at size.
		cs.set("size", activeChests.size());
		return cs;
	}

	private void readIG(ConfigurationSection s) {
		final int id = s.getInt("id");
		final Material type = Material.getMaterial(s.getString("type"));
		final Location loc = new Location(Bukkit.getWorld(s.getString("pos.worldName")), s.getDouble("pos.X"), s.getDouble("pos.Y"), s.getDouble("pos.Z"));
		final int amount = s.getInt("amount");
		// Read as a long to match the period type addIG passes to the scheduler.
		final long cooldown = s.getLong("cooldown");
		final ItemGenerator ig = new ItemGenerator(id, type, loc, amount, cooldown);
		Bukkit.getConsoleSender().sendMessage("Loaded an ItemGenerator with ID=" + id + ", type=" + type.name() + ",loc=" + loc.toString());
		addIG(ig);
	}
	
	public static ChestManager instance;
	
}
