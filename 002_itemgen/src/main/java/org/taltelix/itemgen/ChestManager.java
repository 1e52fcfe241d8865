/*
 * Keeps the list of live item generators and gives each one a repeating server task that drops its
 * item into the chest at its position. addIG schedules the task and stores its id on the
 * generator, and removeIG cancels that id and drops the generator, so the list and the scheduled
 * tasks stay in step. loadItemGenerators rebuilds generators from numbered config sections and
 * passes each to addIG, and saveItemGenerators writes them back in the same layout.
 * offlineGeneration and fixIllegalError are read on each tick, so changing them takes effect from
 * the next run.
 */
package org.taltelix.itemgen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ChestManager {
	public static boolean offlineGeneration = true;
	private List<ItemGenerator> activeChests;
	/**
	 * Set only by the first ChestManager constructed; Commands reaches the manager through it.
	 */
	public static ChestManager instance;
	public static boolean fixIllegalError = true;
	public static boolean useGenWrench = true;

	public ChestManager() {
		if (instance == null) {
			instance = this;
			activeChests = new ArrayList<>();
		}
	}

	/**
	 * Resolves the owner's name from the stored UUID through the offline player lookup, so it
	 * works while the owner is not online.
	 */
	public ItemStack getChestGeneratorItem(ItemGenerator generator) {
		return getChestGeneratorItem(generator.getType(), generator.getCooldownTime(),
				generator.getAmount(), Bukkit.getOfflinePlayer(generator.getOwnerUUID()).getName());
	}

	public ItemStack getChestGeneratorItem(Material type, long cooldownTime, long amount, String ownerName) {
		ItemStack chestIS = new ItemStack(Material.CHEST, 1);
		ItemMeta chestData = chestIS.getItemMeta();
		chestData.setDisplayName(ChatColor.BLUE + "Item Generator");
		// The display name is the same for every generator; the lore carries the settings, e.g.
		// cooldown 100 shows as "100ticks".
		chestData.setLore(
				Arrays.asList(ChatColor.GRAY + "Place where you want this item to be generated!",
								ChatColor.WHITE + "Item type: " + ChatColor.GREEN + type,
								ChatColor.WHITE + "Cooldown: " + ChatColor.GREEN
										+ cooldownTime + "ticks",
								ChatColor.WHITE + "Amount: " + ChatColor.GREEN
										+ amount,
								ChatColor.WHITE + "Owner: " + ChatColor.GREEN
										+ ownerName));
		chestIS.setItemMeta(chestData);
		return chestIS;
	}

	public void addIG(ItemGenerator generator) {

		// Delay and period are both the cooldown, so with cooldown 100 the first drop comes after
		// 100 ticks and then every 100 ticks, which is every 5 seconds at 20 ticks per second.
		int loopID = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getPlugin(), new Runnable() {
			public void run() {
				if (generator == null) {
					Bukkit.getConsoleSender().sendMessage("[ChestGenerator] Chest ID " + generator.getID() + " has failed, " +
							"unfortunately it had to be removed.");
					ChestManager.this.removeIG(generator);
					return;
				}
				// With no cached owner, the online player for the UUID is looked up and cached; if
				// offline generation is off, this tick is skipped even when the owner was just
				// found, so drops start on the next run.
				if (generator.getOwner() == null) {
					Player owner = Bukkit.getPlayer(generator.getOwnerUUID());
					if (owner != null)
						generator.setOwner(owner);
					if (!offlineGeneration)
						return;
				} else if (!generator.getOwner().isOnline() && !offlineGeneration) {
					return;
				}
				ItemStack item = new ItemStack(
						generator.getType(),
						generator.getAmount());

				// A missing chest is either restored as a chest block or, with fixIllegalError
				// off, the generator is removed and its task cancelled; either way no item is
				// added this tick.
				if (!(generator.getPosition().getBlock().getState() instanceof Chest)) {
					if (fixIllegalError) {
						generator.getPosition().getBlock().setType(Material.CHEST);
						Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ChestGenerator at " + generator.getPosition().toString() +
								" was destroyed, but ILLEGALLY!");
						Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "The problem was fixed by replacing the chest.");
					} else {
						ChestManager.this.removeIG(generator);
						Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ChestGenerator at " + generator.getPosition().toString() +
								" was destroyed, but ILLEGALLY!");
						Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "The ChestGenerator was removed from the database.");
					}
					return;
				}

				Chest chest = (Chest) generator.getPosition().getBlock().getState();

				// A chest that Utilities.isInventoryFull reports as full just skips this tick.
				if (!Utilities.isInventoryFull(chest.getBlockInventory(), true))
					chest.getBlockInventory().addItem(item);

			}
		}, generator.getCooldownTime(), generator.getCooldownTime());

		generator.setLoopID(loopID);
		activeChests.add(generator);
	}

	/**
	 * Cancels the stored task first; returns false when g was not in the list.
	 */
	public boolean removeIG(ItemGenerator g) {
		Bukkit.getScheduler().cancelTask(g.getLoopID());
		return activeChests.remove(g);
	}

	public int getSize() {
		return activeChests.size();
	}

	public ItemGenerator getIG(int pos) {
		return activeChests.get(pos);
	}

	/**
	 * Compares each stored position with Location.equals in list order; getIG(Location) below
	 * returns the first match, or null if none matches.
	 */
	public boolean contains(Location l) {
		for (ItemGenerator g : getAllItemGenerators()) {
			if (g.getPosition().equals(l)) {
				return true;
			}
		}
		return false;
	}

	public ItemGenerator getIG(Location l) {
		for (ItemGenerator g : getAllItemGenerators()) {
			if (g.getPosition().equals(l)) {
				return g;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy, so callers that change it change the manager's state.
	 */
	public List<ItemGenerator> getAllItemGenerators() {
		return activeChests;
	}

	public void clearAll() {
		activeChests.clear();
	}

	public void loadItemGenerators(ConfigurationSection s) {
		// A missing size reads as 0, so nothing loads; sections "1" to size match what
		// saveItemGenerators writes.
		int length = s.getInt("size");

		for (int i = 1; i <= length; i++) {
			readIG(s.getConfigurationSection(i + ""));
		}
	}

	public ConfigurationSection saveItemGenerators(ConfigurationSection cs) {
		ConfigurationSection s;
		ItemGenerator ig;

		// With no generators, a fresh "generators" section is created at the root and cs is
		// returned without a size key.
		if (activeChests.size() == 0) {
			cs.getRoot().createSection("generators");
			return cs;
		}

		// List index i-1 goes to section i, e.g. three generators give sections "1", "2", "3" and
		// size 3.
		for (int i = 1; i <= activeChests.size(); i++) {
			ig = activeChests.get(i - 1);
			s = cs.createSection(i + "");
			s.set("id", ig.getID());
			s.set("type", ig.getType().name());
			s.set("pos.X", ig.getPosition().getX());
			s.set("pos.Y", ig.getPosition().getY());
			s.set("pos.Z", ig.getPosition().getZ());
			s.set("pos.worldName", ig.getPosition().getWorld().getName());
			s.set("amount", ig.getAmount());
			s.set("cooldown", ig.getCooldownTime());
			s.set("owner", ig.getOwnerUUID().toString());
		}
		cs.set("size", activeChests.size());
		return cs;
	}

	private void readIG(ConfigurationSection s) {
		int id = s.getInt("id");
		Material type = Material.getMaterial(s.getString("type"));
		Location loc = new Location(
				Bukkit.getWorld(s.getString("pos.worldName")),
				s.getDouble("pos.X"),
				s.getDouble("pos.Y"),
				s.getDouble("pos.Z"));
		int amount = s.getInt("amount");
		long cooldown = s.getLong("cooldown");
		// The UUID is set right after construction because the constructor does not take it; owner
		// stays null while that player is offline, and the task fills it in later.
		UUID ownerUUID = UUID.fromString(s.getString("owner"));
		Player owner = Bukkit.getPlayer(ownerUUID);

		ItemGenerator ig = new ItemGenerator(id, type, loc, amount, cooldown, owner);
		ig.setOwnerUUID(ownerUUID);

		if (owner == null) {
			Messenger.sendConsoleMessage("Owner of ChestGenerator ID " + id + " is currently not online.");
		}

		addIG(ig);
	}
}
