/*
 * Reads and writes YAML files by name inside one data folder; the static def holds the last
 * instance constructed.
 */
package org.taltelix.itemgen;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigurationManager {
	public static ConfigurationManager def;
	private File dataFolder;

	public ConfigurationManager(File dataFolder) {
		def = this;
		this.dataFolder = dataFolder;
	}

	public FileConfiguration loadConfiguration(String configurationName) {
		File configurationFile = new File(dataFolder, configurationName);
		return YamlConfiguration.loadConfiguration(configurationFile);
	}

	/**
	 * An IOException is only printed, so callers get no sign that saving failed.
	 */
	public void saveConfiguration(FileConfiguration f, String configurationName) {
		try {
			f.save(new File(dataFolder, configurationName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
