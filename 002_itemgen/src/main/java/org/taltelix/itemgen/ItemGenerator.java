/*
 * Holds one generator's settings along with the scheduler task id and owner data that ChestManager
 * reads on each tick and writes when saving.
 */
package org.taltelix.itemgen;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

class ItemGenerator {

	private int id;
	private Material type;
	private Location position;
	/**
	 * Set by ChestManager.addIG and used by removeIG to cancel the repeating task.
	 */
	private int loopID;
	private int amount;
	/**
	 * Null until the owner is found online; the cached Player then stays set after they log off,
	 * and ChestManager checks isOnline on it.
	 */
	private Player owner;
	private long cooldownTime;
	/**
	 * Used for saving, for the owner's name in the chest item and for finding the online owner.
	 */
	private UUID ownerUUID;

	ItemGenerator(int id, Material type, Location position,
				  int amount, long cooldown, Player owner) {
		this.id = id;
		this.type = type;
		cooldownTime = cooldown;
		this.amount = amount;
		this.position = position;
		this.owner = owner;
	}

	/**
	 * Leaves id at 0 until setID is called. Neither constructor sets ownerUUID; setOwnerUUID must
	 * be called before saving.
	 */
	ItemGenerator(Material type, Location position,
				  int amount, long cooldown, Player owner) {
		this.type = type;
		this.position = position;
		cooldownTime = cooldown;
		this.amount = amount;
		this.owner = owner;
	}

	long getCooldownTime() {
		return cooldownTime;
	}

	int getAmount() {
		return amount;
	}

	void setID(int id) {
		this.id = id;
	}

	int getID() {
		return id;
	}

	Material getType() {
		return type;
	}

	Location getPosition() {
		return position;
	}

	void setLoopID(int loopID) {
		this.loopID = loopID;
	}

	int getLoopID() {
		return loopID;
	}

	Player getOwner() {
		return owner;
	}

	UUID getOwnerUUID() {
		return ownerUUID;
	}

    public void setOwnerUUID(UUID ownerUUID) {
		this.ownerUUID = ownerUUID;
    }

	/**
	 * Called from ChestManager's task once the owner is found online.
	 */
	public void setOwner(Player owner) {
		this.owner = owner;
	}
}
