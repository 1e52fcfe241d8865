// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a plug-in the server enables and disables.
package org.bukkit.plugin;

public interface Plugin {

	String getName();

	void onEnable();

	void onDisable();
}
