// Stands in for the Bukkit API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static final Map<String, Player> players = new HashMap<>();
	static final World world = new World("world");
	private static final ConsoleCommandSender console = new ConsoleCommandSender();
	private static final PluginManager pluginManager = new PluginManager();
	private static final BukkitScheduler scheduler = new BukkitScheduler();

	private Bukkit() {
	}

	public static ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static Player getPlayer(String name) {
		// Only an exact name match is found here, regardless of case; Bukkit's getPlayer also
		// matches a name prefix.
		return players.get(name.toLowerCase());
	}

	public static World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is ignored and the size is not checked, whereas Bukkit requires a multiple of
		// 9.
		return new Inventory(size, title);
	}
}
