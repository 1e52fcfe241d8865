// Stand-in for the Bukkit API (stubs/, not the real Bukkit): the kinds of inventory the stand-in world opens.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST
}
