/*
 * Handles the get and wrench subcommands for players and the console. Each get variant checks the
 * item name against Material, parses cooldown and amount, and lowers the amount to the material's
 * max stack size. It then has ChestManager.instance build the generator chest item, gives it
 * through Utilities.giveItemToPlayer and reports the GiveItemResult by message. The wrench command
 * gives the ItemStack passed to the constructor, either to the sender or to a named online player.
 */
package org.taltelix.itemgen;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class Commands {

	/**
	 * The same ItemStack is handed out on every wrench command, and its display name is used in
	 * the messages.
	 */
	private ItemStack wrench;

	Commands(ItemStack wrench) {
		this.wrench = wrench;
	}

	/**
	 * Player form with args[0] "get", args[1] item name, args[2] cooldown in ticks and args[3]
	 * amount; it needs chestgenerator.cmd.get.use or chestgenerator.cmd.*, and the chest lists the
	 * sender as owner.
	 */
	void getCommand(Player p, String[] args) {
		if (args[0].equalsIgnoreCase("get")) {
			if (!p.hasPermission("chestgenerator.cmd.get.use") && !p.hasPermission("chestgenerator.cmd.*"))
				Messenger.sendMessage(p, MessageType.NO_PERM);

			else {
				// Names are upper-cased before lookup, so "diamond" is looked up as DIAMOND.
				String item_name = args[1].toUpperCase();

				if (Material.getMaterial(item_name) == null) {// UNKNOWN ITEM
					p.sendMessage(ChatColor.RED + "Unknown item: " + item_name);
					return;
				}

				Material material = Material.getMaterial(item_name);
				long cooldown;
				int amount;
				// Catching Exception also covers a missing args[2] or args[3], which is then
				// reported as invalid input instead of being thrown.
				try {// INVALID INPUT
					cooldown = Long.parseLong(args[2]);
					amount = Integer.parseInt(args[3]);
				} catch (Exception e) {
					Messenger.sendMessage(p, MessageType.INVALID_INPUT, "cooldown (number), amount (number)");
					return;
				}
				// An amount above the stack limit is lowered to it, e.g. 100 for a material with
				// max stack 64 becomes 64, and the sender is told the new amount.
				if (amount > Material.getMaterial(item_name).getMaxStackSize()) {
					amount = Material.getMaterial(item_name).getMaxStackSize();
					Messenger.sendMessage(p, MessageType.AMOUNT_BIGGER_THAN_MAX_STACK_SIZE, amount + "");
				}

				ItemStack chestItemStack = ChestManager.instance.getChestGeneratorItem(
						Material.getMaterial(item_name), cooldown, amount, p.getName());

				Utilities.GiveItemResult result = Utilities.giveItemToPlayer(p, chestItemStack);

				// Results other than FULL_INVENTORY and SUCCESS send no message.
				if (result == Utilities.GiveItemResult.FULL_INVENTORY)
					Messenger.sendMessage(p, MessageType.PLAYER_FULL_INVENTORY, p.getName());

				else if (result == Utilities.GiveItemResult.SUCCESS)
					Messenger.sendMessage(p, MessageType.CHEST_RECEIVED, material.name(), "yourself");
			}
		} else {
			Messenger.sendMessage(p, "&6Usage: /generator get <item_type> <cooldownInTicks> <amount> !player! !=OPTIONAL (20 ticks = 1s)");
		}
	}

	/**
	 * Player form for giving to someone else: it needs exactly five args, and args[4] is the exact
	 * name of an online target, who becomes the owner shown in the lore.
	 */
	void getCommand(Player p, String[] args, boolean otherPlayer) {

		if (args.length == 5) {
			String item_name = args[1].toUpperCase();
			if (Material.getMaterial(item_name) == null) {
				Messenger.sendMessage(p, MessageType.UNKNOWN_ITEM, item_name);
				return;
			}
			Material material = Material.getMaterial(item_name);
			long cooldown;
			int amount;
			try {
				cooldown = Long.parseLong(args[2]);
				amount = Integer.parseInt(args[3]);
			} catch (Exception e) {
				Messenger.sendMessage(p, MessageType.INVALID_INPUT, "cooldown (number), amount (number)");
				return;
			}

			if (amount > material.getMaxStackSize()) {
				amount = material.getMaxStackSize();
				Messenger.sendMessage(p, MessageType.AMOUNT_BIGGER_THAN_MAX_STACK_SIZE, amount + "");
			}

			// getPlayerExact matches only online players by full name, so a null target covers
			// both unknown and offline names.
			Player target = Bukkit.getPlayerExact(args[4]);

			if (target == null) {
				Messenger.sendMessage(p, MessageType.PLAYER_DOESNT_EXIST, args[4]);
				return;
			}
			ItemStack chest = ChestManager.instance.getChestGeneratorItem(material, cooldown, amount, target.getName());
			Utilities.GiveItemResult result = Utilities.giveItemToPlayer(target, chest);

			if (result == Utilities.GiveItemResult.PLAYER_OFFLINE)
				Messenger.sendMessage(p, MessageType.PLAYER_NOT_ONLINE, args[4]);
			else if (result == Utilities.GiveItemResult.FULL_INVENTORY)
				Messenger.sendMessage(p, MessageType.PLAYER_FULL_INVENTORY, args[4]);
			else if (result == Utilities.GiveItemResult.SUCCESS) {
				// On success the target is told who sent the chest, and the sender gets a
				// confirmation.
				Messenger.sendMessage(target, MessageType.CHEST_RECEIVED, material.name(), p.getName());
				Messenger.sendMessage(p, MessageType.CHEST_GIVEN_TO_PLAYER, args[4], material.name());
			}

		} else {
			p.sendMessage(
					ChatColor.GOLD + "Usage: /generator get <item_type> <cooldownInTicks> <amount> !player! " + "!=OPTIONAL (20 ticks = 1s)");
		}
	}

	/**
	 * Console form, which returns true on every path; four args get a hint that the player is
	 * required, and any other count except five gets the usage line.
	 */
	boolean getCommand(ConsoleCommandSender console, String[] args) {
		if (args.length == 5) {
			String item_name = args[1].toUpperCase();
			if (Material.getMaterial(item_name) == null) {
				console.sendMessage(ChatColor.RED + "Unknown item: " + item_name);
				return true;
			}
			Material material = Material.getMaterial(item_name);
			long cooldown;
			int amount;
			try {
				cooldown = Long.parseLong(args[2]);
				amount = Integer.parseInt(args[3]);
			} catch (Exception e) {
				// Bad numbers produce two messages: a plain error line and the INVALID_INPUT
				// message.
				console.sendMessage(ChatColor.RED + "Error: Wrong input!");
				Messenger.sendMessage(console, MessageType.INVALID_INPUT, "cooldown (number), amount (number)");
				return true;
			}
			if (amount > Material.getMaterial(item_name).getMaxStackSize()) {
				amount = Material.getMaterial(item_name).getMaxStackSize();
				Messenger.sendMessage(console, MessageType.AMOUNT_BIGGER_THAN_MAX_STACK_SIZE, amount + "");
			}

			Player target = Bukkit.getPlayerExact(args[4]);

			if (target == null) {
				Messenger.sendConsoleMessage(MessageType.PLAYER_DOESNT_EXIST, args[4]);
				return true;
			}
			ItemStack chest = ChestManager.instance.getChestGeneratorItem(material, cooldown, amount, target.getName());
			Utilities.GiveItemResult result = Utilities.giveItemToPlayer(target, chest);

			if (result == Utilities.GiveItemResult.PLAYER_OFFLINE) {
				Messenger.sendMessage(console, MessageType.PLAYER_NOT_ONLINE, args[4]);
				return true;
			} else if (result == Utilities.GiveItemResult.FULL_INVENTORY) {
				Messenger.sendMessage(console, MessageType.PLAYER_FULL_INVENTORY, args[4]);
				return true;
			} else if (result == Utilities.GiveItemResult.SUCCESS) {
				// The target sees "Console" as the sender name.
				Messenger.sendMessage(target, MessageType.CHEST_RECEIVED, material.name(), "Console");
				Messenger.sendMessage(console, MessageType.CHEST_GIVEN_TO_PLAYER, args[4], material.name());
			}
		} else if (args.length == 4) {
			Messenger.sendConsoleMessage("&cPLAYER argument is required.");
			return true;
		} else {
			Messenger.sendConsoleMessage(MessageType.USAGE_SYNTAX, "/generator get <item_type> <cooldownInTicks> <amount> !player! " + "!=OPTIONAL (20 ticks = 1s)");
		}
		return true;
	}

	/**
	 * Refused with GEN_WRENCH_NOT_ENABLED while ChestManager.useGenWrench is false; one arg gives
	 * the wrench to the sender, two args treat args[1] as the target, and any other count sends
	 * nothing.
	 */
	void commandWrench(Player p, String[] args) {
		if (ChestManager.useGenWrench) {

			if (p.hasPermission("chestgenerator.cmd.wrench.use") || p.hasPermission("chestgenerator.cmd.*")) {
				if (args.length == 1) {
					Utilities.GiveItemResult result = Utilities.giveItemToPlayer(p, wrench);
					if (result == Utilities.GiveItemResult.FULL_INVENTORY) {
						Messenger.sendMessage(p, MessageType.PLAYER_FULL_INVENTORY, p.getName());
					} else if (result == Utilities.GiveItemResult.SUCCESS) {
						Messenger.sendMessage(p, MessageType.WRENCH_RECEIVED, wrench.getItemMeta().getDisplayName(), p.getName());
					}
				} else if (args.length == 2) {
					// Giving to another player also needs chestgenerator.cmd.wrench.use.other;
					// chestgenerator.cmd.* alone does not reach this branch.
					if (p.hasPermission("chestgenerator.cmd.wrench.use.other")) {
						Player target = Bukkit.getPlayerExact(args[1]);
						if (target == null) {
							Messenger.sendMessage(p, MessageType.PLAYER_DOESNT_EXIST, args[1]);
							return;
						}
						Utilities.GiveItemResult result = Utilities.giveItemToPlayer(target, wrench);

						if (result == Utilities.GiveItemResult.PLAYER_OFFLINE) {
							Messenger.sendMessage(p, MessageType.PLAYER_NOT_ONLINE, args[1]);
						} else if (result == Utilities.GiveItemResult.FULL_INVENTORY) {
							Messenger.sendMessage(p, MessageType.PLAYER_FULL_INVENTORY, args[1]);
						} else if (result == Utilities.GiveItemResult.SUCCESS) {
							Messenger.sendMessage(target, MessageType.WRENCH_RECEIVED, wrench.getItemMeta().getDisplayName(), p.getName());
							Messenger.sendMessage(p, MessageType.WRENCH_GIVEN_TO_PLAYER, args[1], wrench.getItemMeta().getDisplayName());
						}
					} else {
						Messenger.sendMessage(p, MessageType.NO_PERM);
					}
				}
			} else {
				Messenger.sendMessage(p, MessageType.NO_PERM);
			}
		} else {
			Messenger.sendMessage(p, MessageType.GEN_WRENCH_NOT_ENABLED);
		}
	}

}
