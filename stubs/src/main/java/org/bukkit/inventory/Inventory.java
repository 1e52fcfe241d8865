// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a named row of slots; an empty slot holds null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {

	private final InventoryHolder holder;
	private final String name;
	private final ItemStack[] slots;

	public Inventory(InventoryHolder holder, int size, String name) {
		this.holder = holder;
		this.name = name;
		slots = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public String getName() {
		return name;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	/** The slots that addItem fills: here all of them. */
	public ItemStack[] getStorageContents() {
		return getContents();
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	/**
	 * Adds copies of the items to the storage slots, first onto similar stacks up to their maximum stack size, then
	 * into empty slots. Returns what did not fit, by the index of the item it came from.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftOver = new HashMap<>();
		int storage = getStorageContents().length;
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			int max = items[i].getMaxStackSize();
			for (int slot = 0; slot < storage && amount > 0; slot++) {
				if (slots[slot] != null && slots[slot].isSimilar(items[i]) && slots[slot].getAmount() < max) {
					int moved = Math.min(amount, max - slots[slot].getAmount());
					slots[slot].setAmount(slots[slot].getAmount() + moved);
					amount -= moved;
				}
			}
			for (int slot = 0; slot < storage && amount > 0; slot++) {
				if (slots[slot] == null) {
					slots[slot] = items[i].clone();
					slots[slot].setAmount(Math.min(amount, max));
					amount -= slots[slot].getAmount();
				}
			}
			if (amount > 0) {
				ItemStack rest = items[i].clone();
				rest.setAmount(amount);
				leftOver.put(i, rest);
			}
		}
		return leftOver;
	}

	public void clear() {
		Arrays.fill(slots, null);
	}
}
