// Stand-in for the Bukkit API (stubs/, not the real Bukkit): a command block, named "@"; it runs as an operator, so
// it has every permission.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class BlockCommandSender implements CommandSender {

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[@] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	@Override
	public String getName() {
		return "@";
	}
}
