// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a section of a configuration; a dotted path names
// nested sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Configuration root;

	ConfigurationSection(Configuration root) {
		this.root = root != null ? root : (Configuration) this;
	}

	public Configuration getRoot() {
		return root;
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return values.get(path);
		}
		Object child = values.get(path.substring(0, dot));
		return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/** Sets the value at path, making the sections on the way; null removes it. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null) {
				values.remove(path);
			} else {
				values.put(path, value);
			}
			return;
		}
		ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
		if (child == null) {
			child = createSection(path.substring(0, dot));
		}
		child.set(path.substring(dot + 1), value);
	}

	/** A new empty section at path, in place of whatever was there. */
	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection(root);
		set(path, section);
		return section;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** An item stack set here, or read back from the map it was saved as. */
	public ItemStack getItemStack(String path) {
		Object value = get(path);
		if (value instanceof ItemStack) {
			return ((ItemStack) value).clone();
		}
		return value instanceof ConfigurationSection ? ItemStack.deserialize(((ConfigurationSection) value).values) : null;
	}

	/** The values as plain maps, lists and scalars, an item stack as the map of its fields. */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof ConfigurationSection) {
				value = ((ConfigurationSection) value).toMap();
			} else if (value instanceof ItemStack) {
				value = ((ItemStack) value).serialize();
			}
			map.put(entry.getKey(), value);
		}
		return map;
	}

	/** Takes in plain maps, each nested map as a section. */
	protected void load(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() instanceof Map) {
				ConfigurationSection section = new ConfigurationSection(root);
				section.load((Map<?, ?>) entry.getValue());
				values.put(key, section);
			} else {
				values.put(key, entry.getValue());
			}
		}
	}
}
