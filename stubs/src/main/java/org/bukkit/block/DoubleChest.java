// Stand-in for the Bukkit API (stubs/, not the real Bukkit): two chests side by side, as a holder with its left
// side. The stand-in world makes none; the plug-in only checks for it.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {

	private final InventoryHolder leftSide;

	public DoubleChest(InventoryHolder leftSide) {
		this.leftSide = leftSide;
	}

	public InventoryHolder getLeftSide() {
		return leftSide;
	}
}
