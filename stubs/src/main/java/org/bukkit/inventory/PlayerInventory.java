// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a player's 36 storage slots, the hotbar being 0-8, then
// 4 armour slots and the off-hand, which nothing fills here.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

	private int heldItemSlot;

	public PlayerInventory(InventoryHolder owner) {
		super(owner, 41, "Inventory");
	}

	/** Slots 0-35; getContents has the armour and the off-hand too. */
	@Override
	public ItemStack[] getStorageContents() {
		return Arrays.copyOf(getContents(), 36);
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) {
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		}
		heldItemSlot = slot;
	}

	/** The held stack; an AIR stack when the hand is empty. */
	public ItemStack getItemInHand() {
		ItemStack item = getItem(heldItemSlot);
		return item != null ? item : new ItemStack(Material.AIR);
	}
}
