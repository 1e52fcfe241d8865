// Stand-in for the Bukkit API (stubs/, not the real Bukkit): two chests side by side. The stand-in world makes
// none; the plug-in only checks for it.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {

	private final InventoryHolder leftSide;
	private final InventoryHolder rightSide;

	public DoubleChest(InventoryHolder leftSide, InventoryHolder rightSide) {
		this.leftSide = leftSide;
		this.rightSide = rightSide;
	}

	public InventoryHolder getLeftSide() {
		return leftSide;
	}

	public InventoryHolder getRightSide() {
		return rightSide;
	}
}
