package org.taltelix.itemgen;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Built in onEnable. Held items are matched with isSimilar, so the type, name and lore must
	 * all equal this stack's.
	 */
	public ItemStack wrench;
	/**
	 * Set in onEnable; ChestManager passes it to the scheduler when it registers generator tasks.
	 */
	private static JavaPlugin plugin;
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A bare command prints a status line to any sender, before any sender check.
		if(args.length == 0){
			sender.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "[ChestGenerator] Working as expected!" + ChatColor.GOLD
					+ "\nPlugin version: " + ChatColor.RED + getDescription().getVersion()
					+ ChatColor.GOLD + "\n Website: "
					+ ChatColor.DARK_GREEN + getDescription().getWebsite());
			return true;
		}
		// Because && binds tighter than ||, this rejects every non-player sender unless it is the
		// console and the first argument is get or wrench. For example, console "clear" is
		// rejected.
		if(!(sender instanceof Player) && args.length > 0 && (!(sender instanceof ConsoleCommandSender) || !(args[0].equalsIgnoreCase("get")) &&
				!(args[0].equalsIgnoreCase("wrench")))) {
			sender.sendMessage("Only a Player can do this command!");
			return true;
		}
		// Any other command name goes to the default handler at the end.
		if(command.getName().equalsIgnoreCase("generator")) {
			if(args.length == 1 && args[0].equalsIgnoreCase("clear")) {
				Player p = (Player) sender;
				if(!p.hasPermission("chestgenerator.cmd.clear.use") &&
						!p.hasPermission("chestgenerator.cmd.*")) {
					p.sendMessage(ChatColor.RED + "No permission!");
					return true;
				}
				// Clearing the list alone would leave the repeating tasks filling chests, so every
				// task of this plugin is cancelled too. The config file changes only when
				// onDisable saves the now empty list.
				ChestManager.instance.clearAll();
				p.sendMessage(ChatColor.GREEN + "Cleared out the configuration!");
				Bukkit.getScheduler().cancelTasks(this);
				p.sendMessage(ChatColor.GREEN + "Cleared out Tasks!");
				return true;
			}
			
			
			
			// Players reach this with one or two arguments; the console reaches it with any count.
			if(args.length > 0 && (args.length < 3 || sender instanceof ConsoleCommandSender)) {
				if(args[0].equalsIgnoreCase("wrench")) {
					if(sender instanceof ConsoleCommandSender) {
						// The console must name a receiver, since it has no inventory of its own.
						if(args.length == 2) {
							Player target = Bukkit.getPlayer(args[1]);
							if(target == null) {
									Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[1] + ChatColor.RED + " doesn't exist!");
								return true;
							}
							if(!target.isOnline()) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[1] + ChatColor.RED + " isn't online!");
								return true;
							}
							// The wrench is given only when at least one storage slot is empty, so
							// addItem has room for it.
							if(hasNoEmptySlot(target.getInventory().getStorageContents())) {
								Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[1] + ChatColor.RED + " has full inventory!");
								return true;
							}
							target.getInventory().addItem(wrench);
							target.sendMessage(ChatColor.GREEN + "You received a " + ChatColor.RESET + wrench.getItemMeta().getDisplayName() + ChatColor.GREEN + " from The Console!");
							Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GREEN + args[1] + ChatColor.GREEN + " received a " + ChatColor.RESET + wrench.getItemMeta().getDisplayName() + ChatColor.GREEN + "!");
							return true;
						}
						Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "Usage: /gen wrench <playername>");
						return true;
					}else {
						Player p = (Player) sender;
						if(!p.hasPermission("chestgenerator.cmd.wrench.use") &&
								!p.hasPermission("chestgenerator.cmd.*")) {
							p.sendMessage(ChatColor.RED + "No permission!");
							return true;
						}
						// Giving the wrench to oneself skips the empty-slot check.
						if(args.length == 1) {
							p.getInventory().addItem(wrench);
							p.sendMessage(ChatColor.GREEN + "You have received a " + ChatColor.RESET + wrench.getItemMeta().getDisplayName() + ChatColor.GREEN + "!");
							return true;
						}else if(args.length == 2){
							// Giving to another player needs this exact permission; the wildcard
							// permission checked above does not grant it.
							if(p.hasPermission("chestgenerator.cmd.wrench.use.other")) {
								Player target = Bukkit.getPlayer(args[1]);
								if(target == null) {
									p.sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[1] + ChatColor.RED + " doesn't exist!");
									return true;
								}
								if(!target.isOnline()) {
									p.sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[1] + ChatColor.RED + " isn't online!");
									return true;
								}
								if(hasNoEmptySlot(target.getInventory().getStorageContents())) {
									p.sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[1] + ChatColor.RED + " has full inventory!");
									return true;
								}
								target.getInventory().addItem(wrench);
								target.sendMessage(ChatColor.GREEN + "You received a " + ChatColor.RESET + wrench.getItemMeta().getDisplayName() + ChatColor.GREEN + " from " + p.getDisplayName() + "!");
								p.sendMessage(ChatColor.DARK_GREEN + args[1] + ChatColor.GREEN + " received a " + ChatColor.RESET +  wrench.getItemMeta().getDisplayName() + ChatColor.GREEN + "!");
								return true;
							}else {
								p.sendMessage(ChatColor.RED + "You don't a permission to give a wrench to another player!");
								return true;
							}
						}
					}
				}
			}
			
			
			// For the console the arguments are get, item, cooldown, amount and player, so exactly
			// five are needed. Four means the player was left out.
			if(args.length > 1 && args.length < 6) {
				if(args[0].equalsIgnoreCase("get") && sender instanceof ConsoleCommandSender) {
					if(args.length == 5) {
						// Material names are upper case, so "diamond" resolves to DIAMOND.
						String item_name = args[1].toUpperCase();
						if(Material.getMaterial(item_name) == null) {
							sender.sendMessage(ChatColor.RED + "Unknown item: " + item_name);
							return true;
						}
						long cooldown = 0;
						int amount = 1;
						// Any parse failure ends the command with an error message, so the
						// defaults above are never used for the item.
						try {
							cooldown = Long.parseLong(args[2]);
							amount = Integer.parseInt(args[3]);
						}catch(Exception e) {
							sender.sendMessage(ChatColor.RED + "Error: Wrong input!");
							return true;
						}
						// The amount is capped at the material's stack size. For example, an
						// amount of 100 for DIAMOND becomes 64.
						if(amount > Material.getMaterial(item_name).getMaxStackSize()) {
							amount = Material.getMaterial(item_name).getMaxStackSize();
							sender.sendMessage(ChatColor.AQUA + "Amount is bigger than maximum. Lowered to " + amount + ".");
						}
						Player target = Bukkit.getPlayer(args[4]);
						if(target == null) {
								sender.sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[4] + ChatColor.RED + " doesn't exist!");
							return true;
						}
						if(!target.isOnline()) {
							sender.sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[4] + ChatColor.RED + " isn't online!");
							return true;
						}
						if(hasNoEmptySlot(target.getInventory().getStorageContents())) {
							sender.sendMessage(ChatColor.RED + "Player " + ChatColor.DARK_RED + args[4] + ChatColor.RED + " has full inventory!");
							return true;
						}
						// The name and lore built here must match what isGeneratorItem checks and
						// blockPlace parses: "Cooldown: <n>ticks" at lore index 1 and "Amount:
						// <n>" at index 2.
						final ItemStack chest = new ItemStack(Material.CHEST, 1);
						final ItemMeta chestData = chest.getItemMeta();
						chestData.setDisplayName(ChatColor.BLUE + target.getName() + 
						"'s " + Material.getMaterial(item_name).name() + " Generator");
						chestData.setLore(Arrays.asList(ChatColor.GRAY
								+ "Place where you want this item to be generated!", ChatColor.WHITE + "Cooldown: " + ChatColor.GREEN + cooldown + "ticks",
								ChatColor.WHITE + "Amount: " + ChatColor.GREEN + amount));
						chest.setItemMeta(chestData);
						target.getInventory().addItem(chest);
						target.sendMessage(ChatColor.GREEN + "You received a " + ChatColor.RESET + chest.getItemMeta().getDisplayName() + ChatColor.GREEN + " from Console!");
						sender.sendMessage(ChatColor.DARK_GREEN + args[4] + ChatColor.GREEN + " received a " + ChatColor.RESET + chest.getItemMeta().getDisplayName() + ChatColor.GREEN + "!");
						
						return true;
					}else if(args.length == 4){
						sender.sendMessage("When using Console, the PLAYER argument is required.");
						return true;
					}
					sender.sendMessage(ChatColor.GOLD + "Usage: /generator get <item_type> <cooldownInTicks> <amount> !player! !=OPTIONAL (20 ticks = 1s)");
					return true;
				}
			} 

			if(args.length > 1 && args.length < 5) {
				// The cast holds: every console path with get or wrench has already returned, and
				// other non-player senders were rejected at the top.
				Player p = (Player) sender;
				if(args[0].equalsIgnoreCase("get")) {
					if(!p.hasPermission("chestgenerator.cmd.get.use") &&
							!p.hasPermission("chestgenerator.cmd.*")) {
						p.sendMessage(ChatColor.RED + "No permission!");
						return true;
					}
					String item_name = args[1].toUpperCase();
					if(Material.getMaterial(item_name) == null) {
						p.sendMessage(ChatColor.RED + "Unknown item: " + item_name);
						return true;
					}
					long cooldown = 0;
					int amount = 1;
					// With only two or three arguments, reading args[2] or args[3] throws, and
					// this catch turns that into the wrong-input message.
					try {
						cooldown = Long.parseLong(args[2]);
						amount = Integer.parseInt(args[3]);
					}catch(Exception e) {
						p.sendMessage(ChatColor.RED + "Error: Wrong input!");
						return true;
					}
					if(amount > Material.getMaterial(item_name).getMaxStackSize()) {
						amount = Material.getMaterial(item_name).getMaxStackSize();
						p.sendMessage(ChatColor.AQUA + "Amount is bigger than maximum. Lowered to " + amount + ".");
					}
					final ItemStack chest = new ItemStack(Material.CHEST, 1);
					final ItemMeta chestData = chest.getItemMeta();
					// Unlike the console path, the chest is named after the caller and is given
					// without checking for an empty slot.
					chestData.setDisplayName(ChatColor.BLUE + p.getName() + 
					"'s " + Material.getMaterial(item_name).name() + " Generator");
					chestData.setLore(Arrays.asList(ChatColor.GRAY
							+ "Place where you want this item to be generated!", ChatColor.WHITE + "Cooldown: " + ChatColor.GREEN + cooldown + "ticks",
							ChatColor.WHITE + "Amount: " + ChatColor.GREEN + amount));
					chest.setItemMeta(chestData);
					p.getInventory().addItem(chest);
				}else {
					p.sendMessage(ChatColor.GOLD + "Usage: /generator get <item_type> <cooldownInTicks> <amount> !player! !=OPTIONAL (20 ticks = 1s)");
				}
				return true;
			}
			// Reached when no subcommand matched, for example console get with no item, or six or
			// more arguments.
			sender.sendMessage(ChatColor.GOLD + "Usage: /generator get <item_type> <cooldownInTicks> <amount> !player! !=OPTIONAL (20 ticks = 1s)");
			return true;
		}
		return super.onCommand(sender, command, label, args);
	}
	
	
	
	@EventHandler
	public void blockDamage(BlockDamageEvent e) {
		// A wrench breaks a generator chest in one hit. On any other chest its damage is
		// cancelled, and non-chest blocks are left to blockBreak.
		if(e.getItemInHand().isSimilar(wrench)) 
			if(e.getBlock().getState().getType() == Material.CHEST) {
				// A chest placed from a named item takes that name as its inventory name, which is
				// how generator chests are told apart here.
				if(((Chest) e.getBlock().getState()).getBlockInventory().getName().contains(" Generator"))
					e.setInstaBreak(true);
				else e.setCancelled(true);
			}
	}
	
	@EventHandler
	public void blockPlace(BlockPlaceEvent e) {
		// This guard comes first so the name is never read from an item without a custom display
		// name.
		if(!e.getItemInHand().hasItemMeta() || e.getItemInHand().getItemMeta().getDisplayName() == null)
			return;
		if(e.getItemInHand().getItemMeta().getDisplayName().contains(" Generator")
				&& isGeneratorItem(e.getItemInHand().getItemMeta())) {
			String name = e.getItemInHand().getItemMeta().getDisplayName();
			// Trace for "<owner>'s DIAMOND Generator" with colour codes: cut from "'s" to get "'s
			// DIAMOND Generator", remove "'s" and " Generator" to get " DIAMOND", strip the
			// colours, then drop brackets and spaces to get "DIAMOND".
			Material type = Material.getMaterial(ChatColor.stripColor(name.substring(name.indexOf("'s"))
					.replaceAll("'s", "").replaceAll(" Generator", "")).replace('(', ' ').replace(')', ' ').replaceAll(" ", ""));
			Location l = e.getBlockPlaced().getLocation();
			// After stripping colours, lore line "Amount: 5" gives 5, and line "Cooldown: 40ticks"
			// gives 40.
			int amount = Integer.parseInt(ChatColor.stripColor(e.getItemInHand().getItemMeta().getLore().get(2)).replaceAll("Amount: ", ""));
			long cooldownTime = Long.parseLong(ChatColor.stripColor(e.getItemInHand().getItemMeta().getLore().get(1)).replaceAll("Cooldown: ", "").replaceAll("ticks", ""));
			ItemGenerator ig = new ItemGenerator(type, l, amount, cooldownTime);
			// The id is the number of generators before this one is added, so the first one placed
			// gets 0.
			ig.setID(ChestManager.instance.getSize());
			ChestManager.instance.addIG(ig);
		}
	}
	
	@EventHandler
	public void blockBreak(BlockBreakEvent e) {
		// Wrench breaks are always cancelled, and the block is removed by hand below, so the
		// normal break drops do not happen.
		if(e.getPlayer().getItemInHand().isSimilar(wrench)) {
			if(e.getBlock().getState().getType() != Material.CHEST) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.RED + "You cannot destroy other blocks with Wrench!");
			}else {
				e.setCancelled(true);
				final Chest chest = (Chest) e.getBlock().getState();
				// Only registered locations count, so a chest that is merely named like a
				// generator cannot be removed with the wrench.
				if(!ChestManager.instance.contains(e.getBlock().getLocation())) {
					e.getPlayer().sendMessage(ChatColor.RED + "You can only destroy ItemGenerators with Gen Wrench!");
					return;
				}
				// The owner is the stripped chest name up to "'s ". Players with the bypass
				// permission may break any owner's generator.
				if(!ChatColor.stripColor(chest.getBlockInventory().getName())
						.startsWith(e.getPlayer().getName() + "'s ") && !e.getPlayer().hasPermission("itemgenerator.others.break.bypass")) {
					String name = chest.getBlockInventory().getName();
					e.getPlayer().sendMessage(ChatColor.RED +"Only " 
					+ ChatColor.stripColor(name.substring(0, name.indexOf("'s")).replaceAll("'s", "") 
					) + " can use a wrench on this chest!");
					return;
				}
				// The generated items stored in the chest are cleared, not given to the player.
				chest.getBlockInventory().clear();
				e.getBlock().setType(Material.AIR);
				final Location l = e.getBlock().getLocation();
				if(ChestManager.instance.contains(l)) {
					ItemGenerator ig = ChestManager.instance.getIG(l);
					// Cancels the task, then drops a chest item with the same type, cooldown and
					// amount. It is named after the player who broke it, so that player is the
					// owner when it is placed again.
					ChestManager.instance.removeIG(ig);
					final ItemStack chestIS = new ItemStack(Material.CHEST, 1);
					final ItemMeta chestData = chestIS.getItemMeta();
					chestData.setDisplayName(ChatColor.BLUE + e.getPlayer().getName() + 
					"'s " + ig.getType().name() + " Generator");
					chestData.setLore(Arrays.asList(ChatColor.GRAY
							+ "Place where you want this item to be generated!", ChatColor.WHITE + "Cooldown: " + ChatColor.GREEN + ig.getCooldownTime() + "ticks",
							ChatColor.WHITE + "Amount: " + ChatColor.GREEN + ig.getAmount()));
					chestIS.setItemMeta(chestData);
					l.getWorld().dropItemNaturally(l, chestIS);
				}
				e.getPlayer().sendMessage(ChatColor.GREEN + "You destroyed an ItemGenerator!");
			}
		}
		// After a wrench removal the block is already air, so this only blocks breaks of "
		// Generator" chests made without a wrench.
		if(e.getBlock().getState().getType() == Material.CHEST) {
			Chest c = (Chest) e.getBlock().getState();
			if(c.getBlockInventory().getName().contains(" Generator")) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.RED + "You cannot destroy an ItemGenerator without an Gen Wrench!");
			}
		}
	}

	@EventHandler
	public void invClick(InventoryClickEvent e) {
		// getInventory is the top inventory of the open view, so while a generator chest is open,
		// clicks in the player's own inventory are filtered too.
		if(!e.getInventory().getName().contains(" Generator")) return;
		String name = e.getInventory().getName();
		// Same name parse as in blockPlace, but without removing brackets.
		Material type = Material.getMaterial(ChatColor.stripColor(name.substring(name.indexOf("'s"))
				.replaceAll("'s", "").replaceAll(" Generator", "")).replaceAll(" ", ""));
		if(e.getCurrentItem() == null) return;
		// Only the generated material may be moved. Clicks on air are left alone, and a click on a
		// matching item is explicitly un-cancelled.
		if(e.getCurrentItem().getType() != type) {
			if(e.getCurrentItem().getType() != Material.AIR) {
				e.setCancelled(true);
			}
		}else {
			e.setCancelled(false);
		}
	}
	
	// Generator items carry a colour-coded name and the three lore lines set by this plugin
	private boolean isGeneratorItem(ItemMeta meta) {
		String name = meta.getDisplayName();
		// The name must start with blue and hold "'s" after its first character, which is what the
		// parsing in blockPlace relies on.
		return name.startsWith(ChatColor.BLUE.toString()) && name.indexOf("'s") > 0
				&& meta.getLore() != null && meta.getLore().size() == 3
				&& meta.getLore().get(1).startsWith(ChatColor.WHITE + "Cooldown: " + ChatColor.GREEN)
				&& meta.getLore().get(2).startsWith(ChatColor.WHITE + "Amount: " + ChatColor.GREEN);
	}
	
	// True when no slot is empty
	private boolean hasNoEmptySlot(ItemStack[] contents) {
		// getStorageContents holds null for each empty slot, and it covers only the main storage
		// slots.
		for (ItemStack is : contents) {
			if(is == null) 
				return false;
		} return true;
	}
	
	public static JavaPlugin getPlugin() {
		return plugin;
	}
	
	@Override
	public void onEnable() {
		super.onEnable();
		if(plugin == null)
			plugin = this;
		else
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[ChestGenerator] Error 4 occured. Please, contact the plugin author.");
		// ChestManager is created next because loading and every later handler use
		// ChestManager.instance.
		Bukkit.getPluginManager().registerEvents(this, this);
		new ChestManager();
		// Loading schedules tasks through getPlugin, so the plugin field must already be set at
		// this point.
		if(getConfig().contains("generators"))
			ChestManager.instance.loadItemGenerators(getConfig().getConfigurationSection("generators"));
		
		wrench = new ItemStack(Material.STICK);
		ItemMeta im = wrench.getItemMeta();
		im.setDisplayName(ChatColor.BLUE + "Gen wrench");
		im.setLore(Arrays.asList(ChatColor.GRAY + "Destroy chest generators with gen wrench!"));
		wrench.setItemMeta(im);
		
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "ChestGenerator has been enabled!");
	}
	
	@Override
	public void onDisable() {
		super.onDisable();
		// saveItemGenerators writes into this section, and saveConfig then writes the whole config
		// to disk, so saveConfig must come last.
		if(!getConfig().contains("generators"))
			getConfig().createSection("generators");
		ChestManager.instance.saveItemGenerators(getConfig().getConfigurationSection("generators"));
		saveConfig();
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ChestGenerator has been disabled!");
	}
	
}
