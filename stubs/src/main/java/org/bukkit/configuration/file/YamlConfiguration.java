// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a configuration in YAML, read and written by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(toMap());
	}

	/** The configuration in file; an empty one when the file is missing or can't be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration configuration = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Object map = new Yaml().load(reader);
				if (map instanceof Map) {
					configuration.load((Map<?, ?>) map);
				}
			} catch (IOException | RuntimeException e) {
				Bukkit.getServer().print("Cannot load " + file + ": " + e);
			}
		}
		return configuration;
	}
}
