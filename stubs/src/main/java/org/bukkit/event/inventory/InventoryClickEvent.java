// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a player clicks a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

	private final InventoryView view;
	private final int slot;

	public InventoryClickEvent(InventoryView view, int slot) {
		this.view = view;
		this.slot = slot;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	/** The stack in the clicked slot; an AIR stack for an empty one. */
	public ItemStack getCurrentItem() {
		ItemStack item = view.getTopInventory().getItem(slot);
		return item != null ? item : new ItemStack(Material.AIR);
	}
}
