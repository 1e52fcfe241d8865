/*
 * Bukkit plugin entry point that registers chests placed from specially lored items as item
 * generators and protects them. onEnable sets the static plugin reference, registers this object
 * as the event listener, builds ChestManager and loads saved generators, creates
 * ConfigurationManager and then Messenger, reads or writes defaults for the settings and wrench,
 * and finally passes the wrench to Commands. onDisable writes the generators back to the config.
 * Every event handler looks up ChestManager.instance by block location and reads the static
 * ChestManager.useGenWrench flag to decide whether breaking, damaging, exploding, opening or
 * clicking a generator chest goes ahead.
 */
package org.taltelix.itemgen;

import java.util.ArrayList;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Item that must be held to remove generator chests when useGenWrench is on, compared with
	 * isSimilar. onEnable loads it from the "wrench" config entry or builds a blue-named stick,
	 * and sets it to null when the wrench is disabled.
	 */
	private ItemStack wrench;
	/**
	 * Set once, on the first onEnable, and read by other classes through getPlugin.
	 */
	private static JavaPlugin plugin;
	/**
	 * Built as the last step of onEnable with the wrench, so player commands work only after
	 * enabling.
	 */
	private static Commands comm;
	/**
	 * Console side of "/generator wrench <player>". Checks run in order: wrench enabled, exactly
	 * two args, player found, then the give result. For example, "/generator wrench Steve" arrives
	 * as ["wrench", "Steve"].
	 */
	private void commandWrench(String[] args) {
		if (!ChestManager.useGenWrench) {
			Messenger.sendConsoleMessage(MessageType.GEN_WRENCH_NOT_ENABLED);
			return;
		}
		if (args.length != 2) {
			Messenger.sendConsoleMessage(MessageType.USAGE_SYNTAX, "/gen wrench <playername>");
			return;
		}

		Player target = Bukkit.getPlayer(args[1]);
		if (target == null) {
			Messenger.sendConsoleMessage(MessageType.PLAYER_DOESNT_EXIST, args[1]);
			return;
		}

		Utilities.GiveItemResult result = Utilities.giveItemToPlayer(target, wrench);
		if (result == Utilities.GiveItemResult.PLAYER_OFFLINE) {
			Messenger.sendConsoleMessage(MessageType.PLAYER_NOT_ONLINE, args[1]);
		} else if (result == Utilities.GiveItemResult.FULL_INVENTORY) {
			Messenger.sendConsoleMessage(MessageType.PLAYER_FULL_INVENTORY, args[1]);
		} else if (result == Utilities.GiveItemResult.SUCCESS) {
			// On success both sides are told, with "Console" filling the giver placeholder of
			// WRENCH_RECEIVED.
			Messenger.sendMessage(target, MessageType.WRENCH_RECEIVED, wrench.getItemMeta().getDisplayName(), "Console");
			Messenger.sendConsoleMessage(MessageType.WRENCH_GIVEN_TO_PLAYER, args[1], wrench.getItemMeta().getDisplayName());
		}

	}
	/**
	 * Routes subcommands by first argument and count. A player's ["get", "STONE", "20", "1"] has
	 * length 4 and reaches getCommand(player, args); five args reach the overload flagged true. A
	 * console "get" with 2 to 5 args returns the console getCommand's own result.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (args.length == 0) {
			sender.sendMessage(ChatColor.DARK_RED + "" +  ChatColor.BOLD + "[ChestGenerator] Working as expected!" + ChatColor.GOLD + "\nPlugin version: " + ChatColor.RED + this.getDescription().getVersion() + ChatColor.GOLD + "\nWebsite: " + ChatColor.DARK_GREEN + this.getDescription().getWebsite());
			return true;
		}

		// Senders other than players may only use get, wrench and clear; anything else they send
		// is answered with UNKNOWN_COMMAND.
		if (!(sender instanceof Player) && !args[0].equalsIgnoreCase("get") && !args[0].equalsIgnoreCase("wrench") && !args[0].equalsIgnoreCase("clear")) {
			Messenger.sendMessage(sender, MessageType.UNKNOWN_COMMAND);
			return true;
		}

		if (command.getName().equalsIgnoreCase("generator")) {

			if (args.length == 1 && args[0].equalsIgnoreCase("clear")) {
				commandClear(sender);
				return true;
			} else if (args.length < 3 && args[0].equalsIgnoreCase("wrench")) {
				if (sender instanceof ConsoleCommandSender) {
					commandWrench(args);
					return true;
				}
				if (sender instanceof Player) {
				comm.commandWrench((Player) sender, args);
				return true;}
				else {return false;}
			} else if (args.length > 1 && args.length < 6) {

				if (args[0].equalsIgnoreCase("get") && sender instanceof ConsoleCommandSender) {
					return comm.getCommand((ConsoleCommandSender) sender, args);
				} else if (args.length == 4 ) {
					if (sender instanceof Player){
					comm.getCommand((Player) sender, args);
					return true;
					}
				} else if (args.length == 5) {
					if (sender instanceof Player){
					comm.getCommand((Player) sender, args, true);
					return true;
					}
				}
			} else {
				// Reached only when the arg count is 1 (other than clear or wrench) or 6 and
				// above.
				Messenger.sendMessage(sender, MessageType.USAGE_SYNTAX, "/generator get <item_type> <cooldown> <amount> !player! &a(20 ticks = 1s)");
				return true;
			}

		}

		// Shapes not handled above, such as three args from a player, fall here; JavaPlugin's
		// default returns false.
		return super.onCommand(sender, command, label, args);
	}

	/**
	 * Accepts the specific node, the cmd wildcard node, or the console. It clears every registered
	 * generator and then cancels every task this plugin has scheduled.
	 */
	private void commandClear(CommandSender sender) {
		if (sender.hasPermission("chestgenerator.cmd.clear.use") || sender.hasPermission("chestgenerator.cmd.*") || sender instanceof ConsoleCommandSender) {
			ChestManager.instance.clearAll();
			sender.sendMessage(ChatColor.GREEN + "Cleared out the configuration!");
			Bukkit.getScheduler().cancelTasks(this);
			sender.sendMessage(ChatColor.GREEN + "Cleared out Tasks!");
		} else {
			Messenger.sendMessage(sender, MessageType.NO_PERM);
		}
	}

	/**
	 * Keeps generator chests out of the explosion's block list so they survive. The loop walks a
	 * copy, because removing from the list being iterated would throw
	 * ConcurrentModificationException.
	 */
	@EventHandler
	public void onExplosion(EntityExplodeEvent e) {

		ArrayList<Block> blocks = new ArrayList<>(e.blockList());

		for (Block block : blocks) {
			if (ChestManager.instance.contains(block.getLocation())) {
				e.blockList().remove(block);
				blocks = new ArrayList<>(e.blockList());
			}
		}
	}

	@EventHandler
	public void blockDamage(BlockDamageEvent e) {

		// Applies when the wrench is held or the wrench is disabled. A generator chest then breaks
		// instantly, and any other chest is protected from damage only in wrench mode.
		if (e.getItemInHand().isSimilar(wrench) || !ChestManager.useGenWrench) { 

			if (e.getBlock().getState().getType() == Material.CHEST) {

				if (ChestManager.instance.contains(e.getBlock().getLocation())) {
					e.setInstaBreak(true);
				} else if (ChestManager.useGenWrench) {
					e.setCancelled(true);
				}

			}


		}

	}

	@EventHandler
	public void blockPlace(BlockPlaceEvent e) {
		if (e.getItemInHand().hasItemMeta() && e.getItemInHand().getItemMeta().getDisplayName() != null) {
			// Generator items carry their settings in the lore lines
			if (e.getItemInHand().getItemMeta().hasLore() && e.getItemInHand().getItemMeta().getLore().size() > 1 && e.getItemInHand().getItemMeta().getLore().get(1).contains("Item type")) {
				// Material.getMaterial gives null for a name that is not a material.
				Material type = Material.getMaterial(ChatColor.stripColor(e.getItemInHand().getItemMeta().getLore().get(1)).replaceAll("Item type: ", ""));
				Location l = e.getBlockPlaced().getLocation();

				int amount = Integer.parseInt(ChatColor.stripColor(e.getItemInHand().getItemMeta().getLore().get(3)).replaceAll("Amount: ", ""));
				long cooldownTime = Long.parseLong(ChatColor.stripColor(e.getItemInHand().getItemMeta().getLore().get(2)).replaceAll("Cooldown: ", "").replaceAll("ticks", ""));

				ItemGenerator ig = new ItemGenerator(type, l, amount, cooldownTime, e.getPlayer());
				// The ID is the generator count read before addIG.
				ig.setID(ChestManager.instance.getSize());
				ig.setOwnerUUID(e.getPlayer().getUniqueId());
				ChestManager.instance.addIG(ig);
			}
		}
	}

	/**
	 * With the wrench on, holding it cancels the break of any block. Only the owner, or a player
	 * with the bypass permission, can turn a generator chest back into its item. Without the
	 * wrench in hand, the check at the end blocks the break. With the wrench off, only generator
	 * chests are handled here.
	 */
	@EventHandler
	public void blockBreak(BlockBreakEvent e) {
		if (e.getBlock().getState().getType() != Material.CHEST && !ChestManager.useGenWrench) {
			return;
		}

		if (!ChestManager.instance.contains(e.getBlock().getLocation()) && !ChestManager.useGenWrench) {
			return;
		}

		if (e.getPlayer().getItemInHand().isSimilar(wrench) || !ChestManager.useGenWrench) {

			if (e.getBlock().getState().getType() != Material.CHEST && ChestManager.useGenWrench) {
				e.setCancelled(true);
				Messenger.sendMessage(e.getPlayer(), MessageType.WRENCH_BLOCK_ERROR);
			} else {
				// The break is always cancelled, and removal happens by hand below, so the player
				// gets the generator item from getChestGeneratorItem instead of a plain chest.
				e.setCancelled(true);

				Chest c = (Chest) e.getBlock().getState();

				if (!ChestManager.instance.contains(e.getBlock().getLocation()) && ChestManager.useGenWrench) {
					Messenger.sendMessage(e.getPlayer(), MessageType.WRENCH_BLOCK_ERROR);
					return;
				}

				ItemGenerator ig = ChestManager.instance.getIG(e.getBlock().getLocation());

				if (ig.getOwnerUUID().toString().equalsIgnoreCase(e.getPlayer().getUniqueId().toString()) || e.getPlayer().hasPermission("chestgenerator.others.break.bypass")) {

					// Empties the chest before setting the block to air, so the stored items are
					// discarded.
					c.getBlockInventory().clear();

					e.getBlock().setType(Material.AIR);

					Location l = e.getBlock().getLocation();

					ChestManager.instance.removeIG(ig);

					ItemStack chestIS = ChestManager.instance.getChestGeneratorItem(ig);

					l.getWorld().dropItemNaturally(l, chestIS);

					Messenger.sendMessage(e.getPlayer(), MessageType.ITEM_GENERATOR_DESTROYED);

				} else {
					Messenger.sendMessage(e.getPlayer(), MessageType.ONLY_OWNER_CAN_USE_WRENCH_ON_THIS_CHEST, Bukkit.getOfflinePlayer(ig.getOwnerUUID()).getName());
					return;
				}

			}

		}

		// After a successful removal the block is air and this check is skipped. It only acts when
		// the wrench was not in hand.
		if(e.getBlock().getState().getType() == Material.CHEST) {
			Chest c = (Chest) e.getBlock().getState();

			if (ChestManager.instance.contains(e.getBlock().getLocation()) && ChestManager.useGenWrench) {
				e.setCancelled(true);
				Messenger.sendMessage(e.getPlayer(), MessageType.GENERATOR_WRENCH_REQUIRED_FOR_REMOVAL);
			}
		}
	}

	@EventHandler
	public void onInventoryOpen(InventoryOpenEvent e) {
		if (e.getView().getType() != InventoryType.CHEST) return;

		Location chestLocation = getLocationFromInventory(e.getInventory());
		if (ChestManager.instance.contains(chestLocation)) {
			// getOwner can yield null, which isPlayerOnline treats as offline.
			if (!Utilities.isPlayerOnline(ChestManager.instance.getIG(chestLocation).getOwner())) {
				if (!e.getPlayer().hasPermission("chestgenerator.others.use.bypass")) {
					e.setCancelled(true);
					Messenger.sendMessage(e.getPlayer(), MessageType.OWNER_NEEDS_TO_BE_ONLINE_TO_OPEN_THIS_CHEST);
				}
			}
		}
	}

	/**
	 * In a generator chest only the generator's item type may be clicked. For example, in a STONE
	 * generator a click on DIRT is cancelled, a click on STONE is explicitly allowed, and clicks
	 * on empty AIR slots are left as they are.
	 */
	@EventHandler
	public void invClick(InventoryClickEvent e) {
		Location chestLocation = getLocationFromInventory(e.getInventory());

		if (!ChestManager.instance.contains(chestLocation)) return;

		Material type = ChestManager.instance.getIG(chestLocation).getType();

		if (e.getCurrentItem() == null) return;

		if (e.getCurrentItem().getType() != type) {
			if (e.getCurrentItem().getType() != Material.AIR) {
				e.setCancelled(true);
			}
		} else {
			e.setCancelled(false);
		}

	}

	/**
	 * Both halves of a double chest resolve to the left half's location, so one registered
	 * location covers the whole chest. Holders that are not chests give null.
	 */
	private Location getLocationFromInventory(Inventory inventory) {
		InventoryHolder invHolder = inventory.getHolder();
		Location location = null;

		if (invHolder instanceof DoubleChest) {
			location = ((Chest)((DoubleChest)invHolder).getLeftSide()).getLocation();
		} else if (invHolder instanceof Chest) {
			location = ((Chest)invHolder).getLocation();
		} else {
			return null;
		}

		return location;
	}

	static JavaPlugin getPlugin() {
		return plugin;
	}

	/**
	 * Order matters here. ChestManager must exist before loadItemGenerators uses its instance, and
	 * ConfigurationManager must exist before Messenger, which reads messages.yml through
	 * ConfigurationManager.def.
	 */
	@Override
	public void onEnable() {
		super.onEnable();

		if (plugin == null) {plugin = this;} else {Messenger.sendConsoleMessage(MessageType.ERROR_OCCURED, "5");}

		Bukkit.getPluginManager().registerEvents(this, this);

		new ChestManager();

		reloadConfig();

		// When the key is missing, true is written to the config, but ChestManager.fixIllegalError
		// is left at its current value for this run.
		if (!getConfig().contains("settings.fixIllegalError")) {
			getConfig().set("settings.fixIllegalError", true);
			saveConfig();
			Messenger.sendConsoleMessage("&aChestGenerator will fix the Illegal Error / Settings saved!");
		} else {
			ChestManager.fixIllegalError = getConfig().getBoolean("settings.fixIllegalError");
			if (ChestManager.fixIllegalError) {
				Messenger.sendConsoleMessage("&aChestGenerator will fix the Illegal Error!");
			} else {
				Messenger.sendConsoleMessage("&cChestGenerator will NOT fix the Illegal Error!");
			}
		}

		if (getConfig().contains("generators")) ChestManager.instance.loadItemGenerators(getConfig().getConfigurationSection("generators"));

		new ConfigurationManager(this.getDataFolder());

		new Messenger();

		// A missing key is filled with the current static default, so the file and the runtime
		// flag agree.
		if (getConfig().contains("settings.useGenWrench")) {
			ChestManager.useGenWrench = getConfig().getBoolean("settings.useGenWrench");
		} else {
			getConfig().set("settings.useGenWrench", ChestManager.useGenWrench);
			saveConfig();
		}

		if (ChestManager.useGenWrench) {
			Messenger.sendConsoleMessage("&aChestGenerator will USE Gen Wrench.");

			if (getConfig().contains("wrench")) {
				wrench = getConfig().getItemStack("wrench");
			} else {
				wrench = new ItemStack(Material.STICK);
				ItemMeta im = wrench.getItemMeta();
				im.setDisplayName(ChatColor.BLUE + "Gen wrench");
				im.setLore(Collections.singletonList(ChatColor.GRAY + "Destroy chest generators with gen wrench!"));
				wrench.setItemMeta(im);
				getConfig().set("wrench", wrench);
				saveConfig();
			}

		} else {
			Messenger.sendConsoleMessage("&cChestGenerator will NOT use Gen Wrench.");
			wrench = null;
		}

		// On first run true is written, but ChestManager.offlineGeneration keeps its own default
		// until the next enable.
		if (getConfig().contains("settings.generateItemsWhenOwnerIsOffline")) {
			ChestManager.offlineGeneration = getConfig().getBoolean("settings.generateItemsWhenOwnerIsOffline");
		} else {
			getConfig().set("settings.generateItemsWhenOwnerIsOffline", true);
			saveConfig();
		}

		if (ChestManager.offlineGeneration) {
			Messenger.sendConsoleMessage("&aChestGenerator WILL generate items while owner isn't online.");
		} else {
			Messenger.sendConsoleMessage("&cChestGenerator WILL NOT generate items while owner isn't online.");
		}

		comm = new Commands(wrench);

		Messenger.sendConsoleMessage("&aChestGenerator has been ENABLED.");

	}

	@Override
	public void onDisable() {
		super.onDisable();

		// Creates the section first so that saveItemGenerators always gets a non-null section.
		if (!getConfig().contains("generators")) getConfig().createSection("generators");
		ChestManager.instance.saveItemGenerators(getConfig().getConfigurationSection("generators"));
		saveConfig();

		Messenger.sendConsoleMessage("&cChestGenerator has been DISABLED.");
	}


}
