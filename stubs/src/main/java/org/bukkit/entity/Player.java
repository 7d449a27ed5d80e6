// Stands in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements HumanEntity, CommandSender {
	public final Map<String, Boolean> permissions = new HashMap<>();
	public boolean op, sneaking;
	public Inventory opened;
	private final String name;
	private final Location location;
	private final double dx, dy, dz;
	private final Inventory inventory;

	public Player(String name, Location location, double dx, double dy, double dz) {
		this.name = name;
		this.location = location;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		// The inventory has only the 36 storage slots, with no armour or off-hand slots.
		inventory = new Inventory(36, name + "'s inventory");
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	@Override
	public boolean hasPermission(String name) {
		Boolean set = permissions.get(name);
		return set != null ? set : StandInServer.permits(name, op);
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Opening and closing only record the inventory and print; unlike Bukkit, no open or close
	 * event is fired.
	 */
	public void openInventory(Inventory inventory) {
		opened = inventory;
		System.out.println(name + " opens " + inventory.getTitle());
	}

	public void closeInventory() {
		opened = null;
		System.out.println(name + " closes the inventory");
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location.clone();
	}

	public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
		List<Block> blocks = new ArrayList<>();
		for (int i = 0; i < maxDistance; i++) {
			// Steps from the player's own location rather than eye height, by whole multiples of
			// the direction from join, unlike Bukkit's trace from the eyes.
			Block block = location.clone().add(dx * i, dy * i, dz * i).getBlock();
			blocks.add(block);
			if (transparent == null ? block.getType() != Material.AIR : !transparent.contains(block.getType())) break;
		}
		return blocks;
	}
}
