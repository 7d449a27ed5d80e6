// Stands in for the Bukkit server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {
	private static JavaPlugin plugin;

	private StandInServer() {
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("slf4j.internal.verbosity", "ERROR");
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		ClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, StandInServer.class.getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, new File("plugins", description.getName()));
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// The server has no tick loop: time passes only on "wait", at 20 ticks a second. Input
		// ends at end of stream or at "stop", and then onDisable runs.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.isBlank()) run(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("Couldn't run that line: " + e);
			}
		}
		plugin.onDisable();
	}

	public static boolean permits(String node, boolean op) {
		// Permission defaults come only from plugin.yml, and a node not listed there falls back to
		// "op".
		String value = String.valueOf(plugin.getDescription().getPermissions().getOrDefault(node, Map.of()).getOrDefault("default", "op"));
		return value.equals("true") || value.equals("op") && op || value.equals("not op") && !op;
	}

	private static void run(String[] w) {
		Player p = Bukkit.getPlayer(w.length > 1 ? w[1] : "");
		switch (w[0]) {
		// join takes a name, x y z, then a direction dx dy dz; a second join with the same name
		// replaces the player.
		case "join" -> Bukkit.players.put(w[1].toLowerCase(), new Player(w[1], location(w, 2), number(w[5]), number(w[6]), number(w[7])));
		case "op" -> p.op = true;
		case "perm" -> p.permissions.put(w[2].replaceFirst("^-", ""), !w[2].startsWith("-"));
		case "block" -> location(w, 1).getBlock().setType(Material.valueOf(w[4]));
		case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), Integer.parseInt(w[3])));
		case "player" -> dispatch(Objects.requireNonNull(p, "no such player"), Arrays.copyOfRange(w, 2, w.length));
		case "rightclick" -> rightClick(p, w.length > 2);
		case "click" -> click(p, Integer.parseInt(w[2]), null);
		case "put" -> click(p, Integer.parseInt(w[2]), new ItemStack(Material.valueOf(w[3]), Integer.parseInt(w[4])));
		case "show" -> System.out.println(p.getName() + " sees " + Objects.toString(p.opened, "nothing") + "\n" + p.getName() + " has " + p.getInventory());
		case "wait" -> Bukkit.getScheduler().runTicks(20 * Long.parseLong(w[1]));
		default -> dispatch(Bukkit.getConsoleSender(), w);
		}
	}

	private static double number(String text) {
		return Double.parseDouble(text);
	}

	private static Location location(String[] w, int from) {
		return new Location(Bukkit.world, number(w[from]), number(w[from + 1]), number(w[from + 2]));
	}

	private static void dispatch(CommandSender sender, String[] line) {
		if (plugin.getDescription().getCommands().containsKey(line[0].toLowerCase())) {
			plugin.onCommand(sender, new Command(), line[0], Arrays.copyOfRange(line, 1, line.length));
		} else {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		}
	}

	private static void rightClick(Player player, boolean sneaking) {
		List<Block> sight = player.getLineOfSight(null, 10);
		Block block = sight.get(sight.size() - 1);
		if (block.getType() == Material.AIR) {
			System.out.println(player.getName() + " reaches no block");
			return;
		}
		PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block);
		player.sneaking = sneaking;
		Bukkit.getPluginManager().callEvent(event);
		player.sneaking = false;
		// Only an uncancelled interaction prints "uses the", which the tests check for.
		if (!event.isCancelled()) System.out.println(player.getName() + " uses the " + block.getType() + " at " + block.getLocation());
	}

	private static void click(Player player, int slot, ItemStack put) {
		Inventory inventory = Objects.requireNonNull(player.opened, "no inventory open");
		InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot);
		Bukkit.getPluginManager().callEvent(event);
		// Only two kinds of click exist here: a put replaces the slot outright, and a plain click
		// moves the whole stack into the player's inventory.
		if (event.isCancelled()) return;
		if (put != null) {
			inventory.setItem(slot, put);
			System.out.println(player.getName() + " puts " + put + " into " + slot);
		} else if (inventory.getItem(slot) != null) {
			System.out.println(player.getName() + " takes " + inventory.getItem(slot));
			player.getInventory().addItem(inventory.getItem(slot));
			inventory.setItem(slot, null);
		}
	}
}
