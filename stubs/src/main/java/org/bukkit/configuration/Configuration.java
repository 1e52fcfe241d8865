// Stand-in for the Bukkit API (stubs/, not the real Bukkit): the root section of a configuration.
package org.bukkit.configuration;

public class Configuration extends ConfigurationSection {

	public Configuration() {
		super(null);
	}
}
