// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a chest block and the holder of its 27-slot inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {

	private final Inventory inventory;

	Chest(Block block, String name) {
		super(block);
		inventory = new Inventory(this, 27, name);
	}

	public Inventory getBlockInventory() {
		return inventory;
	}
}
