// Stands in for the Bukkit API.
package org.bukkit;

public enum Material {
	/**
	 * Only these materials exist, so getMaterial gives null for any other name.
	 */
	AIR, ANVIL, APPLE, BAKED_POTATO, BEACON, CHEST, DIAMOND, DIAMOND_AXE, DIAMOND_PICKAXE, DIAMOND_SWORD, EMERALD,
	ENCHANTED_BOOK, ENCHANTING_TABLE, ENDER_CHEST, EXPERIENCE_BOTTLE, GRAY_DYE, GRAY_STAINED_GLASS_PANE, IRON_AXE,
	IRON_CHESTPLATE, IRON_INGOT, IRON_LEGGINGS, IRON_PICKAXE, IRON_SWORD, LIME_DYE, OAK_LOG, PAPER, TRIPWIRE_HOOK;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
