/*
 * Runs a Bukkit plugin that keeps crates in a map keyed by block location. Crates are made in game
 * from the block a player is looking at, or read back from the config after a set delay once the
 * plugin is enabled. The /crates handler adds, deletes and lists crates and gives out keys, and it
 * writes each change to the Crates section of the config and saves it. Each location is stored as
 * "world, x, y, z" and each item as "MATERIAL[:data] : amount", which may be followed by name,
 * lore and enchant parts that getItemStackFromString parses.
 */
package me.midelix.ultimatecrates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Set to this in onEnable, and the delayed loader hands it to each Crate it builds.
	 */
	public Main plugin;
	ConsoleCommandSender console;
	ArrayList<String> commands;	
	/**
	 * Crates keyed by the location of their block; a lookup by name goes through getCrate, which
	 * scans every value.
	 */
	HashMap<Location, Crate> crates = new HashMap<Location, Crate>();
	listener listen;
	Messages msgs;
	/**
	 * Crate use cooldown in milliseconds, set by setupConfig from the seconds value in
	 * Settings.crate-use-cooldown.
	 */
	int cooldown;
	
	/**
	 * The config is read before the messages are loaded from it, and the messages exist before
	 * loadCrates, whose delayed task reports through msgs.
	 */
	public void onEnable() {
		plugin = this;
		console=Bukkit.getConsoleSender();
		setupConfig();
		listen=new listener(this);
		Bukkit.getPluginManager().registerEvents(listen, this);
		msgs=new Messages();
		msgs.loadMessages(getConfig());
		// The subcommand list is filled before any command can run, since onCommand rejects any
		// first argument that is not in it.
		this.registerCommands();
		
		this.loadCrates();
		console.sendMessage("===========================================");
		console.sendMessage(msgs.prefix+ChatColor.GREEN+"Plugin has been enabled! (v"+ChatColor.YELLOW+this.getDescription().getVersion()+ChatColor.GREEN+")");
		console.sendMessage("===========================================");
	}
	
	public void onDisable() {
		
		
		console.sendMessage("===========================================");
		console.sendMessage(msgs.prefix+ChatColor.RED+"Plugin has been disabled! (v"+ChatColor.YELLOW+this.getDescription().getVersion()+ChatColor.RED+")");
		console.sendMessage("===========================================");
	}
	
	
	

/**
 * Acts only on the crates label and returns true on every path, so Bukkit never prints the
 * command's usage text, even for refused or unknown subcommands.
 */
public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	if (commandLabel.equalsIgnoreCase("crates")) {
		if (args.length==0) {
			sender.sendMessage(ChatColor.GRAY+""+ChatColor.STRIKETHROUGH+" ----------- "+ChatColor.AQUA+" Crates "+ChatColor.GRAY+""+ChatColor.STRIKETHROUGH+" ----------- ");
			sender.sendMessage(ChatColor.GRAY+" - "+ChatColor.AQUA+"/Crates Add "+ChatColor.GRAY+" - "+ChatColor.AQUA+" Adds a new crate");
			sender.sendMessage(ChatColor.GRAY+" - "+ChatColor.AQUA+"/Crates Delete "+ChatColor.GRAY+" - "+ChatColor.AQUA+" Deletes an existing crate");
			sender.sendMessage(ChatColor.GRAY+" - "+ChatColor.AQUA+"/Crates Givekey "+ChatColor.GRAY+" - "+ChatColor.AQUA+" Gives a key to the target player");
			sender.sendMessage(ChatColor.GRAY+" - "+ChatColor.AQUA+"/Crates List "+ChatColor.GRAY+" - "+ChatColor.AQUA+" Shows a list of crates");
			sender.sendMessage(ChatColor.GRAY+" - "+ChatColor.AQUA+"/Crates Reload "+ChatColor.GRAY+" - "+ChatColor.AQUA+" Reloads the config");
			sender.sendMessage(ChatColor.GRAY+""+ChatColor.STRIKETHROUGH+" ------------------------------ ");
			return true;
		} else if (!commands.contains(args[0].toLowerCase())) {
				sender.sendMessage(msgs.unknown_command);
				return true;
		} else if (args[0].equalsIgnoreCase("add")) {
			if (sender instanceof Player) {
				Player p = (Player) sender;
				if (p.hasPermission("crates.addcrate")) {
					if (args.length==1) {
						p.sendMessage(msgs.prefix+"Usage: /Crates add <Name>");
						return true;
					}
					
					String name = args[1];
					// A dot would split the name into nested sections of the config.
					if (name.contains(".")) {
						p.sendMessage(msgs.prefix+"The name of a crate can't contain dots!");
						return true;
					}
					// Walks up to 10 blocks along the player's line of sight and stops at the
					// first block that is not air; if all of them are air, the last one is kept
					// and the check below rejects it.
					Block targetBlock = null;
					for (Block b : p.getLineOfSight(null, 10)) {
						targetBlock=b;
						if (!targetBlock.getType().equals(Material.AIR)) break;
					}
					if (targetBlock.getType().equals(Material.AIR)) {
						p.sendMessage(msgs.prefix+"You must look at a block!");
						return true;
					}
					Location targetLocation = targetBlock.getLocation();
					// Names are compared ignoring case through getCrate, and locations by the map
					// key of the block location.
					if (getCrate(name)!=null || crates.containsKey(targetLocation)) {
						p.sendMessage(msgs.prefix+"There is already a crate with that name/location!");
						return true;
					}
					// Every new crate starts with this fixed reward list and a key of two emeralds
					// and one iron ingot, both of which loadCrates later reads back from the
					// config.
					ArrayList<ItemStack> items = new ArrayList<ItemStack>();
					items.add(new ItemStack(Material.DIAMOND_SWORD));
					items.add(new ItemStack(Material.DIAMOND_AXE));
					items.add(new ItemStack(Material.DIAMOND_PICKAXE));
					items.add(new ItemStack(Material.IRON_SWORD));
					items.add(new ItemStack(Material.IRON_AXE));
					items.add(new ItemStack(Material.IRON_PICKAXE));
					items.add(new ItemStack(Material.IRON_CHESTPLATE));
					items.add(new ItemStack(Material.IRON_LEGGINGS));
					items.add(new ItemStack(Material.APPLE, 16));
					items.add(new ItemStack(Material.BAKED_POTATO, 16));
					items.add(new ItemStack(Material.BEACON, 1));
					items.add(new ItemStack(Material.EXPERIENCE_BOTTLE, 16));
					items.add(new ItemStack(Material.ENDER_CHEST));
					items.add(new ItemStack(Material.ENCHANTING_TABLE));
					items.add(new ItemStack(Material.ANVIL));
					items.add(new ItemStack(Material.OAK_LOG, 64));
					
					ArrayList<ItemStack> key = new ArrayList<ItemStack>();
					key.add(new ItemStack(Material.EMERALD, 2));
					key.add(new ItemStack(Material.IRON_INGOT, 1));

					
					crates.put(targetLocation, new Crate(this, name, targetLocation, items, key, true));
					String locationFormat=LocationToString(targetLocation);
					getConfig().set("Crates."+name+".enabled", true);
					getConfig().set("Crates."+name+".location", locationFormat);
					
					// Items are saved in the plain "MATERIAL : amount" form, so 16 apples become
					// "APPLE : 16", which getItemStackFromString can parse.
					ArrayList<String> itemsNames = new ArrayList<String>();
					for (ItemStack item : items){
						itemsNames.add(item.getType().name()+" : "+item.getAmount());
					}
					
					ArrayList<String> keyNames = new ArrayList<String>();
					for (ItemStack item : key){
						keyNames.add(item.getType().name()+" : "+item.getAmount());
					}

					
					getConfig().set("Crates."+name+".Items", itemsNames);
					getConfig().set("Crates."+name+".Key", keyNames);
					this.saveConfig();
					
				// The offset of 0.5, 1, 0.5 from the block corner spawns the firework above the
				// centre of the block's top face.
				Firework firework = targetLocation.getWorld().spawn(targetLocation.clone().add(0.5, 1, 0.5), Firework.class);
				FireworkMeta meta = firework.getFireworkMeta();
				FireworkEffect effect = FireworkEffect.builder().flicker(true).withColor(Color.GREEN).withFade(Color.GREEN).
				with(FireworkEffect.Type.STAR).trail(true).build();
		        meta.addEffect(effect);
		        firework.setFireworkMeta(meta);
					
					p.sendMessage(msgs.prefix+"Crate has been added "+ChatColor.GREEN+"successfully!");
					return true;
				} else {
					p.sendMessage(msgs.no_permission);
				}
			} else {
				sender.sendMessage(msgs.no_console);
			}
		} else if (args[0].equalsIgnoreCase("delete")) {
			if (sender.hasPermission("crates.delete")) {
				if (args.length==1) {
					sender.sendMessage(msgs.prefix+"Usage: /Crates delete <Name>");
					return true;
				}
				String targetName = args[1];
				Crate targetCrate = getCrate(targetName);
				if (targetCrate==null) {
					sender.sendMessage(msgs.prefix+"Couldn't find any crates with that name!");
					return true;
				}
				else 
				crates.remove(targetCrate.blockLocation);
				getConfig().set("Crates."+targetCrate.name, null);
				this.saveConfig();
				sender.sendMessage(msgs.prefix+"The crate "+ChatColor.AQUA+targetCrate.name+ChatColor.GRAY+" has been successfully deleted!");
			} else {
				sender.sendMessage(msgs.no_permission);
			}
		} else if (args[0].equalsIgnoreCase("list")) {
			// The count in %size% is the number of crates in the map; %block% shows the current
			// type of the block at each crate's location.
			sender.sendMessage(msgs.list_command_headline.replace("%size%", String.valueOf(crates.size())));
			
			for (Crate crate : crates.values()) {
				sender.sendMessage(msgs.list_command_format.replace("%crate%", crate.name).replace("%location%", LocationToString(crate.blockLocation)).replace("%block%", crate.blockLocation.getBlock().getType().name()));
			}
			sender.sendMessage(msgs.list_command_ending);
			return true;
		} else if (args[0].equalsIgnoreCase("reload")) {
			// Only the config and the messages are reloaded, not the crates map, so crates edited
			// by hand in the file keep their loaded state until loadCrates runs at the next
			// enable.
			if (sender.hasPermission("crates.reload")) {
				this.setupConfig();
				msgs.loadMessages(getConfig());
				sender.sendMessage(msgs.prefix+"Configuration file has been reloaded!");
			} else {
				sender.sendMessage(msgs.no_permission);
			}
		} else if (args[0].equalsIgnoreCase("givekey")) {
			if (sender.hasPermission("crates.givekey")) {
				// Needs four arguments: givekey, the player, the crate and the amount.
				if (args.length<4) {
					sender.sendMessage(msgs.prefix+"Usage: /Crates givekey <Player> <Crate> <Amount>");
					return true;
				}
				Player target = Bukkit.getPlayer(args[1]);
				if (target==null) {
					sender.sendMessage(msgs.prefix+"Couldn't find a player with that name!");
					return true;
				}
				Crate crate = getCrate(args[2]);
				if (crate==null) {
					sender.sendMessage(msgs.prefix+"Couldn't find any crate with that name!");
					return true;
				}
				
				if (!isNumber(args[3])) {
					sender.sendMessage(msgs.prefix+"Amount must be a number!");
					return true;
				}
				
				// One full set of the crate's key items is given for each unit of the amount; for
				// an amount of 3 and the default key, that is three adds of 2 emeralds and three
				// of 1 iron ingot.
				for (int i = 0; i<Integer.valueOf(args[3]);i++) {
					for (ItemStack item : crate.key) {
						// What doesn't fit is dropped at the player's feet.
						for (ItemStack left : target.getInventory().addItem(item).values()) target.getWorld().dropItem(target.getLocation(), left);
					}
				}
				// The player sees the crate name as it was typed in the command, while the
				// sender's reply uses the stored name.
				target.sendMessage(msgs.crate_player_receive_crate.replace("%amount%", args[3]).replace("%crate%", args[2]));
				sender.sendMessage(msgs.prefix+"You have sent x"+args[3]+" keys of the crate "+crate.name+" to the player "+ChatColor.AQUA+args[1]);
				return true;
			} else {
				sender.sendMessage(msgs.no_permission);
			}
		}
	
	}
	return true;
}

/**
 * Rebuilds the lowercase subcommand list that onCommand checks; a new subcommand needs an entry
 * here as well as a branch there.
 */
public void registerCommands() {
	commands=new ArrayList<String>();
	this.commands.addAll(Arrays.asList("add", "delete", "list", "reload", "givekey"));
}

/**
 * Returns the first crate whose name matches ignoring case, or null when there is none.
 */
public Crate getCrate(String name) {
	for (Crate crate : crates.values()) {
		if (crate.name.equalsIgnoreCase(name)) return crate;
	}
	return null;
}

/**
 * True only when the string parses as a Java int, so decimals, empty strings and values beyond the
 * int range give false.
 */
public boolean isNumber(String number) {
	try {
		Integer.parseInt(number);
		return true;
	} catch (NumberFormatException e) {
		return false;
	}
}

/**
 * Rereads config.yml from disk, writes any missing default values back into it, and then converts
 * the cooldown, so 5 seconds becomes 5000.
 */
public void setupConfig(){
	this.reloadConfig();
	this.getConfig().options().copyDefaults(true);
	this.saveConfig();	
	cooldown=getConfig().getInt("Settings.crate-use-cooldown")*1000;
}


/**
 * Uses block coordinates, for example "world, 10, 64, -3"; loadCrates splits on ", " to read the
 * string back.
 */
public String LocationToString(Location l) {
	return l.getWorld().getName()+", "+l.getBlockX()+", "+l.getBlockY()+", "+l.getBlockZ();
}

/**
 * Returns at once when the Crates section is missing or empty; otherwise the reading runs as a
 * sync task whose delay is multiplied by 20 ticks, so 5 seconds becomes 100 ticks.
 */
public void loadCrates() {
	if (getConfig().getConfigurationSection("Crates")==null) return;
	if (getConfig().getConfigurationSection("Crates").getKeys(false).isEmpty()) return;
	Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
		
		@Override
		public void run() {
			for (String crateName : getConfig().getConfigurationSection("Crates").getKeys(false)) {
				String[] spliter=getConfig().getString("Crates."+crateName+".location").split(", ");
				// A crate whose world is not loaded is skipped with a console notice and left out
				// of the map.
				World world = Bukkit.getWorld(spliter[0]);
				if (world==null) {
					console.sendMessage(msgs.prefix+"Couldn't find the world of the crate "+crateName);
					continue;
				}
				int x = Integer.valueOf(spliter[1]);
				int y = Integer.valueOf(spliter[2]);
				int z = Integer.valueOf(spliter[3]);
				
				// Built from whole block coordinates, so the key equals the one add created from
				// the same block's location.
				Location location = new Location(world, x, y, z);
				
				
				ArrayList<ItemStack> items = new ArrayList<ItemStack>();
				if (getConfig().getStringList("Crates."+crateName+".Items").size()>0) {
					
					for (String itemName : getConfig().getStringList("Crates."+crateName+".Items")) {
						// A line that fails to parse is reported and skipped, so the crate still
						// loads with the rest of its items.
						try {
							items.add(getItemStackFromString(itemName));
						} catch (Exception e) {
							console.sendMessage(msgs.prefix+"Couldn't load an item in the items list in the crate "+crateName+", its at the line that says "+itemName);
							e.printStackTrace();
						}
					}
				}

				
				
				ArrayList<ItemStack> key = new ArrayList<ItemStack>();
				if (getConfig().getStringList("Crates."+crateName+".Key").size()>0) {
					for (String itemName : getConfig().getStringList("Crates."+crateName+".Key")) {
						try {
							key.add(getItemStackFromString(itemName));
							} catch (Exception e) {
							console.sendMessage(msgs.prefix+"Couldn't load an item in the key list in the crate "+crateName+", its at the line that says "+itemName);
							e.printStackTrace();
						}
					}
				}
				// getBoolean gives false when the enabled key is missing.
				boolean enabled = getConfig().getBoolean("Crates."+crateName+".enabled");
				// Goes into the same map, so a crate already stored at this location is replaced.
				crates.put(location, new Crate(plugin, crateName, location, items, key, enabled));
			}
			console.sendMessage(msgs.prefix+"Loaded "+ChatColor.AQUA+crates.size()+ChatColor.GRAY+" crates!");
		}
	}, getConfig().getInt("Settings.crates-load-delay")*20); //delay is configured in seconds
}

/**
 * Sets the display name through the item meta and returns the same stack, which is changed in
 * place.
 */
public ItemStack setName(ItemStack item, String name){
    ItemMeta meta = item.getItemMeta();
    meta.setDisplayName(name);
    item.setItemMeta(meta);
    return item;
}

/**
 * Appends the lines to any lore the item already has, and starts from an empty list when it has
 * none.
 */
@SuppressWarnings("deprecation")
public void addLore(ItemStack item, List<String> lore){
    ItemMeta meta = item.getItemMeta();
    List<String> currentLore = meta.getLore();
    if(currentLore == null){
        currentLore = new ArrayList<String>();
    }
    currentLore.addAll(lore);
    meta.setLore(currentLore);
    item.setItemMeta(meta);
}

/**
 * Splits on " : "; the first part is the material with an optional data value and the second is
 * the amount, so "APPLE : 16" gives sixteen apples, and a bad material or amount throws to the
 * caller.
 */
public ItemStack getItemStackFromString(String path) {
	String[] spliter = path.split(" : ");
	ItemStack item;
	// With a data value, as in "WOOL:14 : 2", the number after the colon is passed as the stack's
	// durability short.
	if (spliter[0].contains(":")) {
		item = new ItemStack(Material.getMaterial(spliter[0].split(":")[0]), Integer.valueOf(spliter[1]), Short.valueOf(spliter[0].split(":")[1]));
	} else {
		item = new ItemStack(Material.getMaterial(spliter[0].split(":")[0]), Integer.valueOf(spliter[1]));
	}

	// Parts from the third onward are extras: any part without a colon or with an unknown type is
	// ignored, and only the text up to the next colon is kept for a name or lore line.
	for (int i = 2; i < spliter.length; i++) {
		if (!spliter[i].contains(":")) continue;
		
		String targetType = spliter[i].split(":")[0];
		if (targetType.equalsIgnoreCase("enchant")) {
			item.addUnsafeEnchantment(Enchantment.getByName(spliter[i].split(":")[1].toUpperCase()), Integer.valueOf(spliter[i].split(":")[2]));
		} else if (targetType.equalsIgnoreCase("name")) {
			setName(item, ChatColor.translateAlternateColorCodes('&', spliter[i].split(":")[1]));
		} else if (targetType.equalsIgnoreCase("lore")) {
			addLore(item, Arrays.asList(ChatColor.translateAlternateColorCodes('&', spliter[i].split(":")[1])));
		}
	}
	
	return item;
}

/**
 * Builds the same layout that getItemStackFromString reads. The data value is added only when it
 * is not 0, an empty name and empty lore lines are left out, and each enchantment is written with
 * its level.
 */
public String getStringFromItemStack(ItemStack item) {
	String string = item.getType().name()+(item.getDurability()==0?"":":"+item.getDurability())+" : "+item.getAmount();
	if (!(item.getItemMeta().getDisplayName()==null || item.getItemMeta().getDisplayName().isEmpty())) {
		string+=" : name:"+item.getItemMeta().getDisplayName();
	}
	if (item.getItemMeta().getLore()!=null) {
		for (String lore : item.getItemMeta().getLore()) {
			if (lore.isEmpty()) continue;
			else {
				string+=" : lore:"+lore;
			}
		}
	}
	
	if (item.getEnchantments().size()>0) {
		for (Enchantment e : item.getEnchantments().keySet()) {
			string+=" : enchant:"+e.getName().toUpperCase()+":"+item.getEnchantments().get(e);
		}
	}
	
	return string;
}
}
