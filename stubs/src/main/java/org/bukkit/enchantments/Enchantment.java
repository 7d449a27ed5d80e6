// Stands in for the Bukkit API.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<String, Enchantment> byName = new HashMap<>();

	/**
	 * DAMAGE_ALL is the only enchantment here; getByName gives null for every other name.
	 */
	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");

	private final String name;

	private Enchantment(String name) {
		this.name = name;
		byName.put(name, this);
	}

	public static Enchantment getByName(String name) {
		return byName.get(name);
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
