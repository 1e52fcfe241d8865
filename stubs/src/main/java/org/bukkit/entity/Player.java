// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a player, one object per name for the server's life,
// online from join to quit, with the permissions given at join and offline mode's UUID.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, InventoryHolder, OfflinePlayer {

	private final String name;
	private final UUID uniqueId;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private Set<String> permissions = new HashSet<>();
	private boolean online;

	public Player(String name) {
		this.name = name;
		uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public void join(Collection<String> permissions) {
		this.permissions = new HashSet<>(permissions);
		online = true;
	}

	public void quit() {
		online = false;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public boolean isOnline() {
		return online;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	/** Reaches the player only while online, as in the game. */
	@Override
	public void sendMessage(String message) {
		if (online) {
			Bukkit.getServer().print("[" + name + "] " + message);
		}
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
}
