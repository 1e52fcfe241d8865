// Stand-in for the Bukkit server (stubs/, not the real Bukkit): loads one plug-in's classes from its jar or folder
// first; org.bukkit.* and java.* come from the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;

import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {

	private final PluginDescriptionFile description;
	private final File dataFolder;

	/** Reads plugin.yml from the plug-in; its data folder is pluginsFolder/NAME. */
	public PluginClassLoader(File plugin, ClassLoader parent, File pluginsFolder) throws IOException {
		super(new URL[] {plugin.toURI().toURL()}, parent);
		URL yml = findResource("plugin.yml");
		if (yml == null) {
			throw new IOException("No plugin.yml in " + plugin);
		}
		URLConnection connection = yml.openConnection();
		connection.setUseCaches(false);
		try (InputStream in = connection.getInputStream()) {
			description = new PluginDescriptionFile(in);
		}
		dataFolder = new File(pluginsFolder, description.getName());
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null && !name.startsWith("java.") && !name.startsWith("org.bukkit.")) {
				try {
					loaded = findClass(name);
				} catch (ClassNotFoundException e) {
					// not the plug-in's own: the server's
				}
			}
			if (loaded == null) {
				loaded = getParent().loadClass(name);
			}
			if (resolve) {
				resolveClass(loaded);
			}
			return loaded;
		}
	}
}
