// Stand-in for the Bukkit API (stubs/, not the real Bukkit): one block of the world; its state (for a chest, the
// chest and its inventory) lives with it until its type changes.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	private BlockState state = new BlockState(this);

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public BlockState getState() {
		return state;
	}

	public void setType(Material type) {
		setType(type, null);
	}

	/** As the game does when a named item is placed: a chest takes that name for its inventory. */
	public void setType(Material type, String name) {
		if (type != this.type) {
			this.type = type;
			state = type == Material.CHEST ? new Chest(this, name == null ? "Chest" : name) : new BlockState(this);
		}
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public String toString() {
		return type + " at " + x + " " + y + " " + z;
	}
}
