// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a player placed the held item as a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event {

	private final Block placedBlock;
	private final ItemStack itemInHand;
	private final Player player;

	public BlockPlaceEvent(Block placedBlock, ItemStack itemInHand, Player player) {
		this.placedBlock = placedBlock;
		this.itemInHand = itemInHand;
		this.player = player;
	}

	public Block getBlockPlaced() {
		return placedBlock;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public Player getPlayer() {
		return player;
	}
}
