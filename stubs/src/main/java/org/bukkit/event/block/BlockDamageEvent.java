// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a player starts to hit a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockDamageEvent extends Event {

	private final Player player;
	private final Block block;
	private final ItemStack itemInHand;
	private boolean instaBreak;

	public BlockDamageEvent(Player player, Block block, ItemStack itemInHand, boolean instaBreak) {
		this.player = player;
		this.block = block;
		this.itemInHand = itemInHand;
		this.instaBreak = instaBreak;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlock() {
		return block;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public boolean getInstaBreak() {
		return instaBreak;
	}

	public void setInstaBreak(boolean instaBreak) {
		this.instaBreak = instaBreak;
	}
}
