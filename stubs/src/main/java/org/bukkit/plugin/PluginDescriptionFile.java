// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> map;

	public PluginDescriptionFile(InputStream stream) {
		map = new Yaml().load(stream);
	}

	private String get(String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	public String getName() {
		return get("name");
	}

	public String getMain() {
		return get("main");
	}

	public String getVersion() {
		return get("version");
	}

	public String getWebsite() {
		return get("website");
	}

	/** Each command's name with its settings: usage, aliases. */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object commands = map.get("commands");
		return commands == null ? Collections.emptyMap() : (Map<String, Map<String, Object>>) commands;
	}
}
