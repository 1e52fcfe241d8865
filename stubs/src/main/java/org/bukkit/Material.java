// Stand-in for the Bukkit API (stubs/, not the real Bukkit): AIR, CHEST, STICK and a few dozen common blocks and
// items of 1.12, each with its real maximum stack size.
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS, DIRT, COBBLESTONE, WOOD, SAND, GRAVEL, GOLD_ORE, IRON_ORE, COAL_ORE, LOG, GLASS, WOOL,
	GOLD_BLOCK, IRON_BLOCK, TNT, OBSIDIAN, CHEST, DIAMOND_ORE, DIAMOND_BLOCK, FURNACE, IRON_PICKAXE(1), APPLE,
	BOW(1), ARROW, COAL, DIAMOND, IRON_INGOT, GOLD_INGOT, IRON_SWORD(1), DIAMOND_SWORD(1), DIAMOND_PICKAXE(1),
	STICK, STRING, FEATHER, SULPHUR, WHEAT, BREAD, FLINT, GOLDEN_APPLE, SIGN(16), BUCKET(16), WATER_BUCKET(1),
	SADDLE(1), REDSTONE, SNOW_BALL(16), LEATHER, CLAY_BALL, PAPER, BOOK, SLIME_BALL, EGG(16), BONE, SUGAR,
	ENDER_PEARL(16), BLAZE_ROD, EMERALD;

	private final int maxStackSize;

	Material() {
		this(64);
	}

	Material(int maxStackSize) {
		this.maxStackSize = maxStackSize;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	/** The material of exactly that name, else null. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
