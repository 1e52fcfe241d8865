// Stand-in for the Bukkit API (stubs/, not the real Bukkit): what holds an inventory, a chest or a player.
package org.bukkit.inventory;

public interface InventoryHolder {
}
