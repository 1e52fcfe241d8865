/*
 * Plugin entry point that ties commands and block and inventory events to ChestManager. The "get"
 * command gives a chest item whose display name and lore encode the material, cooldown and amount;
 * placing it parses that text back into an ItemGenerator and registers it. Breaking a registered
 * chest with the wrench turns it back into such an item. onEnable loads and onDisable saves the
 * registry through the "generators" config section, and onEnable builds the wrench that the
 * handlers compare against.
 */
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

public class Main extends JavaPlugin implements Listener
{

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		// Among non-player senders only the console running exactly "wrench <player>" gets past
		// this check.
		if(!(sender instanceof Player))
		{
			if(!(sender instanceof ConsoleCommandSender) || args.length != 2 || !args[0].equalsIgnoreCase("wrench"))
			{
				sender.sendMessage("Only Player can do this command!");
				return true;
			}
		}
		// Other command names go to the superclass handler at the end.
		if(command.getName().equalsIgnoreCase("generator"))
		{
			if(args.length == 1 && args[0].equalsIgnoreCase("clear"))
			{
				Player p = (Player) sender;
				if(p.hasPermission("chestgenerator.cmd.clear.use"))
				{
					// Empties the registry, then cancels every task this plugin scheduled, which
					// stops all chests from filling.
					ChestManager.instance.clearAll();
					p.sendMessage(ChatColor.GREEN+"Cleared out the configuration!");
					Bukkit.getScheduler().cancelTasks(this);
					p.sendMessage(ChatColor.GREEN+"Cleared out Tasks!");
				}
				else p.sendMessage(ChatColor.RED+"No permission!");
				return true;
			}
			// One argument gives the sender a wrench; two give one to the named player.
			if(args.length > 0 && args.length < 3 && args[0].equalsIgnoreCase("wrench"))
			{
				if(sender instanceof ConsoleCommandSender)
				{
					if(args.length==2)
					{
						Player target = Bukkit.getPlayer(args[1]);
						if(target == null) 
						{
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"Player "+ChatColor.DARK_RED+""+args[1]+ChatColor.RED+" doesn't exist!");
							return true;
						}
						if(!target.isOnline()) 
						{
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"Player "+ChatColor.DARK_RED+""+args[1]+ChatColor.RED+" isn't online!");
							return true;
						}
						// Refuses when every storage slot holds something, even if an existing
						// wrench stack could take more.
						if(hasNoEmptySlot(target.getInventory().getStorageContents()))
						{
							Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"Player "+ChatColor.DARK_RED+""+args[1]+ChatColor.RED+" has full inventory!");
							return true;
						}
						target.getInventory().addItem(wrench);
						target.sendMessage(ChatColor.GREEN+"You received a "+ChatColor.RESET+""+wrench.getItemMeta().getDisplayName()+ChatColor.GREEN+" from The Console!");
						Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_GREEN+""+args[1]+ChatColor.GREEN+" received a "+ChatColor.RESET+""+wrench.getItemMeta().getDisplayName()+ChatColor.GREEN+"!");
						return true;
					}
					else Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD+"Usage: /ig wrench <playername>");
				}
				Player p = (Player) sender;
				if(p.hasPermission("chestgenerator.cmd.wrench.use"))
				{
					if(args.length==1)
					{
						// The self-give has no free-slot check, unlike the branch for another
						// player.
						p.getInventory().addItem(wrench);
						p.sendMessage(ChatColor.GREEN+"You have received a "+ChatColor.RESET+""+wrench.getItemMeta().getDisplayName()+ChatColor.GREEN+"!");
						return true;
					}
					if(args.length==2)
					{
						if(p.hasPermission("chestgenerator.cmd.wrench.use.other"))
						{
							Player target = Bukkit.getPlayer(args[1]);
							if(target == null) 
							{
								p.sendMessage(ChatColor.RED+"Player "+ChatColor.DARK_RED+""+args[1]+ChatColor.RED+" doesn't exist!");
								return true;
							}
							if(!target.isOnline()) 
							{
								p.sendMessage(ChatColor.RED+"Player "+ChatColor.DARK_RED+""+args[1]+ChatColor.RED+" isn't online!");
								return true;
							}
							if(hasNoEmptySlot(target.getInventory().getStorageContents()))
							{
								p.sendMessage(ChatColor.RED+"Player "+ChatColor.DARK_RED+""+args[1]+ChatColor.RED+" has full inventory!");
								return true;
							}
							target.getInventory().addItem(wrench);
							target.sendMessage(ChatColor.GREEN+"You received a "+ChatColor.RESET+""+wrench.getItemMeta().getDisplayName()+ChatColor.GREEN+" from "+p.getDisplayName()+"!");
							p.sendMessage(ChatColor.DARK_GREEN+""+args[1]+ChatColor.GREEN+" received a "+ChatColor.RESET+""+wrench.getItemMeta().getDisplayName()+ChatColor.GREEN+"!");
							return true;
						}
						else
						{
							p.sendMessage(ChatColor.RED+"You don't a permission to give a wrench to another player!");
							return true;
						}
					}
				}
				else{p.sendMessage(ChatColor.RED+"No permission!"); return true;}
			}
			// Two to four arguments reach here; only "get" acts, anything else gets the usage
			// line.
			if(args.length > 1 && args.length < 5)
			{
				Player p = (Player) sender;
				if(args[0].equalsIgnoreCase("get"))
				{
				if(p.hasPermission("chestgenerator.cmd.gen.use"))
				{
					String item_name = args[1].toUpperCase();
					if(Material.getMaterial(item_name) == null)
					{
						p.sendMessage(ChatColor.RED+"Unknown item: "+item_name);
						return true;
					}
					long cooldown;
					int amount;
					try{
						// A missing argument throws ArrayIndexOutOfBoundsException and a
						// non-number throws NumberFormatException; both are caught and reported as
						// wrong input. For example "get stone 20" has no amount and lands in the
						// catch.
						cooldown = Long.parseLong(args[2]);
						amount = Integer.parseInt(args[3]);
					}catch(Exception e)
					{
						p.sendMessage(ChatColor.RED+"Error: Wrong input!");
						return true;
					}
					// Caps the amount at the material's max stack size, e.g. 100 for DIAMOND
					// becomes 64.
					if(amount > Material.getMaterial(item_name).getMaxStackSize())
					{
						amount = Material.getMaterial(item_name).getMaxStackSize();
						p.sendMessage(ChatColor.AQUA + "Amount is bigger than maximum. Lowered to "+amount+".");
					}
					ItemStack chest = new ItemStack(Material.CHEST, 1);
					ItemMeta chestData = chest.getItemMeta();
					// The trailing space after "Generator" is part of the marker that blockPlace,
					// blockBreak and invClick search for, and blockPlace parses the lore by
					// position: cooldown at index 1, amount at index 2.
					chestData.setDisplayName(ChatColor.BLUE+""+Material.getMaterial(item_name).name()+" Generator ");
					chestData.setLore(Arrays.asList(ChatColor.GRAY+"Place where you want this item to be generated!", ChatColor.WHITE+"Cooldown: "+ChatColor.GREEN+""+cooldown+"ticks", ChatColor.WHITE+"Amount: "+ChatColor.GREEN+""+amount));
					chest.setItemMeta(chestData);
					p.getInventory().addItem(chest);
				}
				else p.sendMessage(ChatColor.RED+"No permission!");
				}
				else p.sendMessage(ChatColor.GOLD+"Usage: /generator get <item_type> <cooldownInTicks> <amount> (20 ticks = 1s)");
				return true;
			}
			sender.sendMessage(ChatColor.GOLD+"Usage: /generator get <item_type> <cooldownInTicks> <amount> (20 ticks = 1s)");
			// Returning false also makes the server print the command usage from the plugin
			// description.
			return false;
		}
		return super.onCommand(sender, command, label, args);
	}

	/**
	 * Built once in onEnable; handlers match it with isSimilar, so any stack with the same type
	 * and meta counts as the wrench whatever its amount.
	 */
	public ItemStack wrench;
	

	@EventHandler
	public void blockDamage(BlockDamageEvent e)
	{
		// Holding the wrench makes chests break in one hit.
		if(e.getItemInHand().isSimilar(wrench))
			if(e.getBlock().getState().getType() == Material.CHEST)
				e.setInstaBreak(true);
	}

	@EventHandler
	public void blockPlace(BlockPlaceEvent e)
	{
		// Items without a custom name are ignored, so ordinary placements stop at this check.
		if(!e.getItemInHand().hasItemMeta() || e.getItemInHand().getItemMeta().getDisplayName() == null) 
			return;
		if(e.getItemInHand().getItemMeta().getDisplayName().contains(" Generator "))
		{
			String name = e.getItemInHand().getItemMeta().getDisplayName();
			// Removes " Generator ", colour codes, parentheses and spaces to get the enum name; a
			// blue "DIAMOND Generator " yields DIAMOND.
			Material type = Material.getMaterial(ChatColor.stripColor(name.replaceAll(" Generator ", "")).replace('(', ' ').replace(')', ' ').replaceAll(" ", ""));
			Location l = e.getBlockPlaced().getLocation();
			// After colours and labels are removed only the number remains, e.g. "Cooldown:
			// 20ticks" gives 20 and "Amount: 5" gives 5.
			int amount = Integer.parseInt(ChatColor.stripColor(e.getItemInHand().getItemMeta().getLore().get(2)).replaceAll("Amount: ", ""));
			long cooldownTime = Long.parseLong(ChatColor.stripColor(e.getItemInHand().getItemMeta().getLore().get(1)).replaceAll("Cooldown: ", "").replaceAll("ticks", ""));
			ItemGenerator ig = new ItemGenerator(type, l, amount, cooldownTime);
			// The id is the list size before adding, e.g. the generator placed while two are
			// registered gets id 2.
			ig.setID(ChestManager.instance.getSize());
			ChestManager.instance.addIG(ig);
		}
	}

	@EventHandler
	public void blockBreak(BlockBreakEvent e)
	{
		if(e.getPlayer().getItemInHand().isSimilar(wrench))
		{
			// With the wrench in hand, blocks other than chests cannot be broken.
			if(e.getBlock().getState().getType() != Material.CHEST)
			{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.RED+"You cannot destroy other blocks with Wrench!");
			}
			else if(ChestManager.instance.contains(e.getBlock().getLocation()) || ((Chest) e.getBlock().getState()).getBlockInventory().getName().contains(" Generator "))
			{
				// The break is cancelled and the block removed by hand after its contents are
				// cleared, so nothing spills from the chest.
				e.setCancelled(true);
				Chest chest = (Chest) e.getBlock().getState();
				chest.getBlockInventory().clear();
				e.getBlock().setType(Material.AIR);
				Location l = e.getBlock().getLocation();
				// A chest that carries the generator name but has no registry entry is removed
				// without dropping an item.
				if(ChestManager.instance.contains(l))
				{
					ItemGenerator ig = ChestManager.instance.getIG(l);
					ChestManager.instance.removeIG(ig);
					ItemStack chestIS = new ItemStack(Material.CHEST, 1);
					ItemMeta chestData = chestIS.getItemMeta();
					// Rebuilds the same name and lore layout as the "get" command, so placing the
					// dropped item recreates a generator with the same settings.
					chestData.setDisplayName(ChatColor.BLUE+""+ig.getType().name()+" Generator ");
					chestData.setLore(Arrays.asList(ChatColor.GRAY+"Place where you want this item to be generated!", ChatColor.WHITE+"Cooldown: "+ChatColor.GREEN+""+ig.getCooldownTime()+"ticks", ChatColor.WHITE+"Amount: "+ChatColor.GREEN+""+ig.getAmount()));
					chestIS.setItemMeta(chestData);
					l.getWorld().dropItemNaturally(l, chestIS);
				}
				e.getPlayer().sendMessage(ChatColor.GREEN+"You destroyed an ItemGenerator!");
			}
		}
		// The wrench branch has already turned the block to air, so only breaks without the wrench
		// can be stopped here.
		if(e.getBlock().getState().getType() == Material.CHEST)
		{
			Chest c = (Chest) e.getBlock().getState();
			if(c.getBlockInventory().getName().contains(" Generator "))
			{
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.RED+"You cannot destroy an ItemGenerator without an Gen Wrench!");
			}
		}
	}
	
	@EventHandler
	public void invClick(InventoryClickEvent e)
	{
		// Only inventories whose title carries the generator marker are filtered.
		if(!e.getInventory().getName().contains(" Generator ")) return;
		String name = e.getInventory().getName();
		// Same name parsing as blockPlace, giving the generator's material.
		Material type = Material.getMaterial(ChatColor.stripColor(name).replaceAll(" Generator ", "").replace('(', ' ').replace(')', ' ').replaceAll(" ", ""));
		if(e.getCurrentItem() == null) return;
		// Clicking any non-air item of another type is cancelled, so only the generated material
		// can be moved; clicking that material explicitly un-cancels the event.
		if(e.getCurrentItem().getType() != type)
		{
			if(e.getCurrentItem().getType() != Material.AIR)
				e.setCancelled(true);
		}
		else
			e.setCancelled(false);
	}
	
	// true when no slot is empty
	private boolean hasNoEmptySlot(ItemStack[] contents)
	{
		// Unlike isFull in ChestManager, a partial stack counts as occupied here.
		for(ItemStack is : contents)
		{
			if(is == null) return false;
		}
		return true;
	}
	
	  @Override
	  public void onEnable()
	  {
		    super.onEnable();
		    // Registers this class's @EventHandler methods with the server.
		    Bukkit.getPluginManager().registerEvents(this, this);
		    // Creates the shared instance before loading, since loadItemGenerators is reached
		    // through ChestManager.instance.
		    new ChestManager();
		    if(getConfig().contains("generators"))
			    ChestManager.instance.loadItemGenerators(getConfig().getConfigurationSection("generators"));
		    // Built after loading; loaded generators do not depend on it.
		    this.wrench = new ItemStack(Material.STICK);
			ItemMeta im = this.wrench.getItemMeta();
			im.setDisplayName(ChatColor.BLUE+"Gen wrench");
			im.setLore(Arrays.asList(ChatColor.GRAY+"Destroy chest generators with gen wrench!"));
			this.wrench.setItemMeta(im);
		    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"ChestGenerator has been enabled!");
	  }
	  
	  @Override
	  public void onDisable()
	  {
		    super.onDisable();
		    // Makes sure the section exists so getConfigurationSection does not return null.
		    if(!getConfig().contains("generators"))
			    getConfig().createSection("generators");
		    // Writes the current list into the config; saveConfig then writes the config file to
		    // disk.
		    ChestManager.instance.saveItemGenerators(getConfig().getConfigurationSection("generators"));
		    saveConfig();
		    Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"ChestGenerator has been disabled!");
	  }

}
