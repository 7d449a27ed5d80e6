// Stands in for the Bukkit API.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only prints the drop; no item entity is created or returned.
	 */
	public void dropItem(Location location, ItemStack item) {
		System.out.println(item + " drops at " + location);
	}

	public <T> T spawn(Location location, Class<T> clazz) {
		try {
			T entity = clazz.getDeclaredConstructor().newInstance();
			System.out.println(clazz.getSimpleName() + " spawned at " + location);
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
