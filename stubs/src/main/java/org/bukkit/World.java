// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a world of blocks, all AIR at first, and the items
// dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();
	private final List<Item> drops = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
	}

	/** Every block looked at so far, AIR ones too. */
	public Collection<Block> getBlocks() {
		return blocks.values();
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		Item drop = new Item(item.clone());
		drops.add(drop);
		Bukkit.getServer().print("Dropped " + item + " at " + location.getBlockX() + " " + location.getBlockY() + " "
				+ location.getBlockZ());
		return drop;
	}

	/** The dropped items still lying in the world. */
	public List<Item> getDrops() {
		return drops;
	}
}
