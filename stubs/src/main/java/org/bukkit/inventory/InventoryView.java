// Stand-in for the Bukkit API (stubs/, not the real Bukkit): an inventory a player has open.
package org.bukkit.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {

	private final Inventory topInventory;
	private final Player player;
	private final InventoryType type;

	public InventoryView(Inventory topInventory, Player player, InventoryType type) {
		this.topInventory = topInventory;
		this.player = player;
		this.type = type;
	}

	public Inventory getTopInventory() {
		return topInventory;
	}

	public Player getPlayer() {
		return player;
	}

	public InventoryType getType() {
		return type;
	}
}
