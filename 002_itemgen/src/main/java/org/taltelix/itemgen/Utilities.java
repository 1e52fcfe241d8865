/*
 * Helpers for giving items to online players, reporting the outcome as a GiveItemResult that
 * callers turn into messages.
 */
package org.taltelix.itemgen;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class Utilities {

    public static boolean isPlayerOnline(Player owner) {
        if (owner == null) return false;
        return owner.isOnline();
    }

    public enum GiveItemResult {
        FULL_INVENTORY,
        PLAYER_OFFLINE,
        SUCCESS
    }

    /**
     * Returns false at the first empty (null) slot. With the flag set, it also returns false at
     * the first stack below its max size; for example, 63 of 64 counts as space.
     */
    public static boolean isInventoryFull(ItemStack[] inventoryContents, boolean checkIfStackingIsAvailable) {
        for (ItemStack is : inventoryContents) {
            if (is == null) return false;
            if (checkIfStackingIsAvailable) if (is.getAmount() != is.getMaxStackSize()) return false;
        }
        return true;
    }

    public static boolean isInventoryFull(Inventory inventory, boolean checkIfStackingIsAvailable) {
        return isInventoryFull(inventory.getStorageContents(), checkIfStackingIsAvailable);
    }

    /**
     * Only an empty slot counts as space here, because stacking is not checked before addItem.
     */
    private static GiveItemResult giveItemToInventory(Inventory inv, ItemStack item) {
        if (isInventoryFull(inv, false)) return GiveItemResult.FULL_INVENTORY;
        inv.addItem(item);
        return GiveItemResult.SUCCESS;
    }

    static GiveItemResult giveItemToPlayer(Player player, ItemStack item) {
        if (!player.isOnline()) return GiveItemResult.PLAYER_OFFLINE;
        return giveItemToInventory(player.getInventory(), item);
    }

}
