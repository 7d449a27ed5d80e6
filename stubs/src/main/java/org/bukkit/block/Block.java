// Stands in for the Bukkit API.
package org.bukkit.block;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private static final Map<Location, Material> types = new HashMap<>();

	private final Location location;

	public Block(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	public Material getType() {
		return types.getOrDefault(location, Material.AIR);
	}

	/**
	 * Types live in a static map keyed by location, so any Block at that spot sees them; this
	 * store has no world and no block physics.
	 */
	public void setType(Material type) {
		types.put(location, type);
	}
}
