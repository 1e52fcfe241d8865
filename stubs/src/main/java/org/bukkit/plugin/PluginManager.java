// Stand-in for the Bukkit API (stubs/, not the real Bukkit): the enabled plug-ins and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private static final class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Registers each public @EventHandler method of the listener that takes one event. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	/** Hands the event to every handler that takes it; what a handler throws is printed. */
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					Bukkit.getServer().print("Could not pass event " + event.getClass().getSimpleName() + " to "
							+ handler.plugin.getName() + ": " + e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			Bukkit.getServer().print("Error occurred while enabling " + plugin.getName() + ": " + e);
		}
	}

	/** Calls onDisable, then cancels the plug-in's tasks and drops its listeners. */
	public void disablePlugin(Plugin plugin) {
		try {
			plugin.onDisable();
		} catch (RuntimeException e) {
			Bukkit.getServer().print("Error occurred while disabling " + plugin.getName() + ": " + e);
		}
		Bukkit.getScheduler().cancelTasks(plugin);
		handlers.removeIf(handler -> handler.plugin == plugin);
		plugins.remove(plugin.getName());
	}
}
