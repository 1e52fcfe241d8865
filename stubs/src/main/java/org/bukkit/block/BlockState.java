// Stand-in for the Bukkit API (stubs/, not the real Bukkit): the state of a block, of the type it had when made.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {

	private final Block block;
	private final Material type;

	BlockState(Block block) {
		this.block = block;
		this.type = block.getType();
	}

	public Material getType() {
		return type;
	}

	public Location getLocation() {
		return block.getLocation();
	}
}
