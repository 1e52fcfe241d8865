// Stand-in for the Bukkit API (stubs/, not the real Bukkit): an event fired at the plug-in's listeners; every event
// the stand-in server fires can be cancelled.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
