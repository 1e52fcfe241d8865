// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a player whether online or not; the name is null for
// one the server has never seen.
package org.bukkit;

public interface OfflinePlayer {

	String getName();
}
