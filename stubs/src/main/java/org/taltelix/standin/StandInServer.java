// Stand-in for the Bukkit server (stubs/, not the real Bukkit): loads one plug-in, enables it, then plays the host's
// part for each line of input: players joining and typing commands, command blocks, blocks placed and broken, chests
// opened and clicked, explosions and ticks. Not a game: no physics, no network, one world, kept in world.yml from stop
// to start. See README.md for the lines it reads.
package org.taltelix.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public final class StandInServer {

	private final Server server;
	private final World world;
	private final File pluginClasses;
	private final File pluginsFolder;
	private final File worldFile;
	private final Map<String, Command> commands = new HashMap<>();
	private PluginClassLoader loader;
	private JavaPlugin plugin;

	private StandInServer(File pluginClasses, File serverFolder, PrintStream out) {
		server = new Server(out);
		Bukkit.setServer(server);
		world = server.getWorld("world");
		this.pluginClasses = pluginClasses;
		pluginsFolder = new File(serverFolder, "plugins");
		worldFile = new File(serverFolder, "world.yml");
	}

	/** java -jar SERVER-JAR PLUGIN-JAR, in the server's folder; reads the lines from standard input. */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar <server jar> <plug-in jar>");
			System.exit(2);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		run(new File(args[0]), new File("."), () -> in.lines().iterator(), System.out);
	}

	/**
	 * Loads and enables the plug-in (a jar or a folder of classes) with serverFolder as the server's folder, handles
	 * each line in turn, and disables the plug-in at "stop" or at the end of the lines.
	 */
	public static void run(File pluginClasses, File serverFolder, Iterable<String> lines, PrintStream out)
			throws Exception {
		StandInServer standIn = new StandInServer(pluginClasses, serverFolder, out);
		standIn.loadWorld();
		standIn.enable();
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.equals("stop")) {
				break;
			}
			try {
				standIn.handle(line.split("\\s+"), line);
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				standIn.server.print("Cannot do \"" + line + "\": " + e.getMessage());
			}
		}
		standIn.disable();
		standIn.saveWorld();
	}

	/**
	 * The world as saved at the last stop: the names of the players seen, each block's place and type, a chest's name
	 * and contents.
	 */
	@SuppressWarnings("unchecked")
	private void loadWorld() {
		YamlConfiguration file = YamlConfiguration.loadConfiguration(worldFile);
		if (file.get("players") instanceof List) {
			((List<String>) file.get("players")).forEach(server::remember);
		}
		Object blocks = file.get("blocks");
		if (!(blocks instanceof List)) {
			return;
		}
		for (Map<String, Object> saved : (List<Map<String, Object>>) blocks) {
			List<Integer> at = (List<Integer>) saved.get("at");
			Block block = world.getBlockAt(at.get(0), at.get(1), at.get(2));
			block.setType(Material.getMaterial((String) saved.get("type")), (String) saved.get("name"));
			Object contents = saved.get("contents");
			if (contents instanceof Map) {
				Inventory inventory = chest(block).getBlockInventory();
				for (Map.Entry<Integer, Map<String, Object>> slot : ((Map<Integer, Map<String, Object>>) contents)
						.entrySet()) {
					inventory.setItem(slot.getKey(), ItemStack.deserialize(slot.getValue()));
				}
			}
		}
	}

	private void saveWorld() throws IOException {
		List<Map<String, Object>> blocks = new ArrayList<>();
		for (Block block : world.getBlocks()) {
			if (block.getType() == Material.AIR) {
				continue;
			}
			Location at = block.getLocation();
			Map<String, Object> saved = new LinkedHashMap<>();
			saved.put("at", Arrays.asList(at.getBlockX(), at.getBlockY(), at.getBlockZ()));
			saved.put("type", block.getType().name());
			if (block.getState() instanceof Chest) {
				Inventory inventory = ((Chest) block.getState()).getBlockInventory();
				Map<Integer, Object> contents = new LinkedHashMap<>();
				ItemStack[] items = inventory.getContents();
				for (int slot = 0; slot < items.length; slot++) {
					if (items[slot] != null) {
						contents.put(slot, items[slot].serialize());
					}
				}
				saved.put("name", inventory.getName());
				saved.put("contents", contents);
			}
			blocks.add(saved);
		}
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.set("players", server.getKnownNames());
		yaml.set("blocks", blocks);
		yaml.save(worldFile);
	}

	private void enable() throws Exception {
		loader = new PluginClassLoader(pluginClasses, StandInServer.class.getClassLoader(), pluginsFolder);
		PluginDescriptionFile description = loader.getDescription();
		plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).newInstance();
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Command command = new Command(entry.getKey(), (String) entry.getValue().get("usage"));
			commands.put(entry.getKey().toLowerCase(), command);
			Object aliases = entry.getValue().get("aliases");
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) {
					commands.put(alias.toString().toLowerCase(), command);
				}
			}
		}
		server.getPluginManager().enablePlugin(plugin);
	}

	private void disable() throws IOException {
		server.getPluginManager().disablePlugin(plugin);
		commands.clear();
		plugin = null;
		loader.close();
	}

	private void handle(String[] words, String line) throws Exception {
		switch (words[0]) {
		case "join":
			server.join(words[1], Arrays.asList(words).subList(2, words.length));
			server.print(words[1] + " joined the game");
			break;
		case "quit":
			online(words[1]).quit();
			server.print(words[1] + " left the game");
			break;
		case "as":
			dispatch(online(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
			break;
		case "commandblock":
			dispatch(new BlockCommandSender(), String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
			break;
		case "hold":
			online(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
			break;
		case "inv":
			Player known = server.getKnownPlayer(words[1]);
			if (known == null) {
				throw new IllegalArgumentException("no player " + words[1]);
			}
			printContents(known.getInventory());
			break;
		case "place":
			place(online(words[1]), block(words, 2));
			break;
		case "break":
			breakBlock(online(words[1]), block(words, 2));
			break;
		case "open":
			open(online(words[1]), block(words, 2));
			break;
		case "click":
			click(online(words[1]), block(words, 2), Integer.parseInt(words[5]));
			break;
		case "pickup":
			pickup(online(words[1]));
			break;
		case "setblock":
			Material type = Material.getMaterial(words[4].toUpperCase());
			if (type == null) {
				throw new IllegalArgumentException("no material " + words[4]);
			}
			block(words, 1).setType(type);
			break;
		case "block":
			Block block = block(words, 1);
			if (block.getState() instanceof Chest) {
				Inventory inventory = ((Chest) block.getState()).getBlockInventory();
				server.print(block + " \"" + inventory.getName() + "\"");
				printContents(inventory);
			} else {
				server.print(block.toString());
			}
			break;
		case "explode":
			explode(block(words, 1));
			break;
		// Time moves only on tick lines, each advancing the scheduler one tick, or one tick when
		// no count is given; a real Bukkit server runs its ticks by itself, twenty a second.
		case "tick":
			int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
			for (int i = 0; i < ticks; i++) {
				server.getScheduler().tick();
			}
			break;
		case "reload":
			disable();
			enable();
			server.print("Reload complete.");
			break;
		default:
			dispatch(server.getConsoleSender(), line);
		}
	}

	private Player online(String name) {
		Player player = server.getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private Block block(String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
				Integer.parseInt(words[from + 2]));
	}

	private Chest chest(Block block) {
		if (!(block.getState() instanceof Chest)) {
			throw new IllegalArgumentException("no chest: " + block);
		}
		return (Chest) block.getState();
	}

	private boolean fire(Event event, String what) {
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			server.print(what + " was cancelled");
		}
		return !event.isCancelled();
	}

	private void printContents(Inventory inventory) {
		ItemStack[] contents = inventory.getContents();
		for (int slot = 0; slot < contents.length; slot++) {
			if (contents[slot] != null) {
				server.print(slot + " " + contents[slot]);
			}
		}
	}

	/** The command as the sender typed it, a leading / optional; its usage when onCommand returns false. */
	private void dispatch(CommandSender sender, String text) {
		String[] words = (text.startsWith("/") ? text.substring(1) : text).trim().split("\\s+");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))
					&& command.getUsage() != null) {
				sender.sendMessage(command.getUsage());
			}
		} catch (RuntimeException e) {
			server.print("An internal error occurred while attempting to perform this command: " + e);
		}
	}

	private void place(Player player, Block block) {
		PlayerInventory inventory = player.getInventory();
		ItemStack hand = inventory.getItem(inventory.getHeldItemSlot());
		if (hand == null) {
			throw new IllegalArgumentException(player.getName() + " holds nothing");
		}
		if (block.getType() != Material.AIR) {
			throw new IllegalArgumentException(block + " is in the way");
		}
		block.setType(hand.getType(), hand.getItemMeta().getDisplayName());
		if (!fire(new BlockPlaceEvent(block, hand, player), "Placing " + block)) {
			block.setType(Material.AIR);
			return;
		}
		hand.setAmount(hand.getAmount() - 1);
		if (hand.getAmount() == 0) {
			inventory.setItem(inventory.getHeldItemSlot(), null);
		}
		server.print(player.getName() + " placed " + block);
	}

	private void breakBlock(Player player, Block block) {
		if (block.getType() == Material.AIR) {
			throw new IllegalArgumentException("nothing to break at " + block);
		}
		BlockDamageEvent damage = new BlockDamageEvent(block, player.getItemInHand());
		String what = block.toString();
		if (!fire(damage, "Damaging " + what)) {
			return;
		}
		// Whether or not the event asks for an instant break, the block is broken straight away
		// below, unlike a real server, where a block without instant break needs digging time
		// before BlockBreakEvent comes.
		if (damage.getInstaBreak()) {
			server.print(player.getName() + " breaks " + what + " at once");
		}
		if (!fire(new BlockBreakEvent(block, player), "Breaking " + what)) {
			return;
		}
		List<ItemStack> drops = new ArrayList<>();
		if (block.getState() instanceof Chest) {
			for (ItemStack item : ((Chest) block.getState()).getBlockInventory().getContents()) {
				if (item != null) {
					drops.add(item);
				}
			}
		}
		drops.add(new ItemStack(block.getType()));
		block.setType(Material.AIR);
		server.print(player.getName() + " broke " + what);
		for (ItemStack item : drops) {
			world.dropItemNaturally(block.getLocation(), item);
		}
	}

	private void open(Player player, Block block) {
		Inventory inventory = chest(block).getBlockInventory();
		if (fire(new InventoryOpenEvent(new InventoryView(inventory, player, InventoryType.CHEST)), "Opening " + block)) {
			server.print(player.getName() + " opened " + block + " \"" + inventory.getName() + "\"");
			printContents(inventory);
		}
	}

	private void click(Player player, Block block, int slot) {
		Inventory inventory = chest(block).getBlockInventory();
		InventoryView view = new InventoryView(inventory, player, InventoryType.CHEST);
		ItemStack item = inventory.getItem(slot);
		if (fire(new InventoryClickEvent(view, slot), "Clicking slot " + slot + " of " + block) && item != null) {
			inventory.setItem(slot, give(player, item, "took"));
		}
	}

	private void pickup(Player player) {
		// Every dropped item in the world is picked up at once, wherever it lies, and no pickup
		// event is fired, while a real server picks up an item only when a player comes near it
		// and fires an event for it.
		for (Iterator<Item> drops = world.getDrops().iterator(); drops.hasNext();) {
			ItemStack item = drops.next().getItemStack();
			ItemStack rest = give(player, item, "picked up");
			if (rest == null) {
				drops.remove();
			} else {
				item.setAmount(rest.getAmount());
			}
		}
	}

	/** Moves the stack into the player's inventory as far as it fits; returns what did not fit, else null. */
	private ItemStack give(Player player, ItemStack item, String verb) {
		ItemStack rest = player.getInventory().addItem(item).get(0);
		ItemStack taken = item.clone();
		taken.setAmount(item.getAmount() - (rest == null ? 0 : rest.getAmount()));
		if (taken.getAmount() > 0) {
			server.print(player.getName() + " " + verb + " " + taken);
		}
		return rest;
	}

	private void explode(Block center) {
		List<Block> blocks = new ArrayList<>();
		Location at = center.getLocation();
		// The blast always reaches just the 3×3×3 cube around the center, and the blocks it breaks
		// drop nothing, unlike a real server, where the reach depends on the explosion's power and
		// a share of the broken blocks drops as items.
		for (int x = -1; x <= 1; x++) {
			for (int y = -1; y <= 1; y++) {
				for (int z = -1; z <= 1; z++) {
					Block block = world.getBlockAt(at.getBlockX() + x, at.getBlockY() + y, at.getBlockZ() + z);
					if (block.getType() != Material.AIR) {
						blocks.add(block);
					}
				}
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(blocks);
		if (fire(event, "The explosion at " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ())) {
			for (Block block : event.blockList()) {
				String what = block.toString();
				block.setType(Material.AIR);
				server.print("The explosion broke " + what);
			}
		}
	}
}
