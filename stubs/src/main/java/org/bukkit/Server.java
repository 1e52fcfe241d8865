// Stand-in for the Bukkit server (stubs/, not the real Bukkit): one world, the players it has seen, the console,
// the scheduler and the plug-ins, and the output every message is printed to.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final PrintStream out;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();

	public Server(PrintStream out) {
		this.out = out;
	}

	/** Prints a line of output, colour codes removed. */
	public void print(String line) {
		out.println(ChatColor.stripColor(line));
	}

	/** NAME comes online with these permissions; the same Player object each time NAME joins. */
	public Player join(String name, Collection<String> permissions) {
		Player player = remember(name);
		player.join(permissions);
		return player;
	}

	/** The Player object of NAME, offline until NAME joins; a server remembers who has played on it. */
	public Player remember(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
	}

	/** The names of the players the server has seen. */
	public List<String> getKnownNames() {
		List<String> names = new ArrayList<>();
		for (Player player : players.values()) {
			names.add(player.getName());
		}
		return names;
	}

	/** Any player the server has seen, online or not. */
	public Player getKnownPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Player getPlayerExact(String name) {
		Player player = players.get(name.toLowerCase());
		return player != null && player.isOnline() ? player : null;
	}

	/** The exact name, else the one online player whose name starts with it. */
	public Player getPlayer(String name) {
		Player found = getPlayerExact(name);
		if (found != null) {
			return found;
		}
		for (Player player : players.values()) {
			if (player.isOnline() && player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				if (found != null) {
					return null;
				}
				found = player;
			}
		}
		return found;
	}

	public Player getPlayer(UUID id) {
		for (Player player : players.values()) {
			if (player.isOnline() && player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	/** The player the server has seen with that UUID, online or not; else one with no name. */
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (Player player : players.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return () -> null;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
