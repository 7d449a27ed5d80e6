package me.midelix.ultimatecrates;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * This class is made for one crate, it contains all of those
 * variables which are related to the specific crate
 */
public class Crate {
	
	/**
	 * The name of the current crate
	 */
	String name;
	
	/**
	 * The location of the crate (block location)
	 */
	Location blockLocation;
	
	/**
	 * The menu where the admins can edit the crate
	 */
	Inventory editMenu;
	
	/**
	 * The menu where the admins can edit the items of the crate
	 */
	Inventory itemsEditor;
	
	/**
	 * The menu where the admins can edit the key of the crate
	 */
	Inventory keyEditor;
	
	/**
	 * Items that the players can win in the current Crate
	 */
	ArrayList<ItemStack> items;
	
	/**
	 * Required items to open the current Crate
	 */
	ArrayList<ItemStack> key;
	
	/**
	 * The menu where players see the key items and confirm the purchase of this Crate
	 */
	Inventory purchaseDisplay;
	
	/**
	 * The menu which will show the items that players can win in this Crate
	 */
	Inventory itemsDisplay;

	/**
	 * Whether or not the current Crate is being used by some player
	 */
	boolean used = false;
	
	boolean enabled;
	
	public Crate(Main plugin, String name, Location blockLocation, ArrayList<ItemStack> items, ArrayList<ItemStack> key, boolean enabled) {
		this.name = name;
		this.blockLocation = blockLocation;
		this.items = items;
		this.key = key;
		this.enabled = enabled;
		
		loadInventories(plugin);
	}
	
	/**
	 * Creates the Inventories and items in them for the current Crate 
	 */
	public void loadInventories(Main plugin) {
		editMenu = Bukkit.createInventory(null, 9, "Editing the crate: " + name);
		ItemStack glassPane = plugin.setName(new ItemStack(Material.GRAY_STAINED_GLASS_PANE), ChatColor.GRAY + "Blocked");
		ItemStack back = plugin.setName(new ItemStack(Material.PAPER), ChatColor.RED + "Back");
		ItemStack save = plugin.setName(new ItemStack(Material.DIAMOND), ChatColor.GOLD + "Save & Apply");
		for (int i = 0; i < 9; i++)
			editMenu.setItem(i, glassPane);
		
		ItemStack items = plugin.setName(new ItemStack(Material.CHEST), ChatColor.AQUA + "Items");
		plugin.addLore(items, Arrays.asList(ChatColor.GRAY + "You can set the items",
				ChatColor.GRAY + "That the players can win",
				ChatColor.GRAY + "Here!"));
		editMenu.setItem(2, items);
		
		editMenu.setItem(4, enabledItem(plugin));
		
		ItemStack key = plugin.setName(new ItemStack(Material.TRIPWIRE_HOOK), ChatColor.RED + "Key");
		plugin.addLore(key, Arrays.asList(ChatColor.GRAY + "You can set the required",
				ChatColor.GRAY + "Items to unlock this",
				ChatColor.GRAY + "Crate here!"));
		editMenu.setItem(6, key);
		
		// Rows 0-3 keep columns 1-7 free (28 slots) for items; column 0, column 8 and the bottom
		// two rows are blocked.
		itemsEditor = Bukkit.createInventory(null, 54, "Editing the crate: " + name);
		//Set Blocked items on the edges of the inventory:
		for (int i = 8; i < 36; i += 9)
			itemsEditor.setItem(i, glassPane);
		for (int i = 0; i < 28; i += 9)
			itemsEditor.setItem(i, glassPane);
		for (int i = 36; i < 54; i++)
			itemsEditor.setItem(i, glassPane);
		itemsEditor.setItem(45, back);
		itemsEditor.setItem(49, save);
		
		// addItem fills the first empty slot, so the blocked slots must be set first or items
		// would land on the borders. The local "items" shadows the field, hence this.items.
		for (ItemStack item : this.items)
			itemsEditor.addItem(item);
		
		keyEditor = Bukkit.createInventory(null, 27, "Editing the crate: " + name);
		for (int i = 9; i < 27; i++)
			keyEditor.setItem(i, glassPane);
		keyEditor.setItem(18, back);
		keyEditor.setItem(22, save);
		// Rows 1-2 are blocked beforehand, so key items fill only the top row of 9 slots. The
		// local "key" shadows the field.
		for (ItemStack item : this.key)
			keyEditor.addItem(item);

		
		purchaseDisplay = Bukkit.createInventory(null, 27, "Crate: " + name);
		for (int i = 9; i < 27; i++)
			purchaseDisplay.setItem(i, glassPane);
		// Runs after rows 1-2 are blocked so that the key items can only fill row 0.
		updatePurchaseDisplay();
		ItemStack requiredItems = plugin.setName(new ItemStack(Material.ENCHANTED_BOOK), ChatColor.RED + "Required items:");
		plugin.addLore(requiredItems, Arrays.asList(ChatColor.GRAY + "You can see above",
				ChatColor.GRAY + "The items that you need",
				ChatColor.GRAY + "To unlock this crate"));
		purchaseDisplay.setItem(19, requiredItems);
		ItemStack viewItems = plugin.setName(new ItemStack(Material.CHEST), ChatColor.GREEN + "View items:");
		plugin.addLore(viewItems, Arrays.asList(ChatColor.GRAY + "Click here to see",
				ChatColor.GRAY + "All the items you can win!"));
		purchaseDisplay.setItem(25, viewItems);
		purchaseDisplay.setItem(22, plugin.setName(new ItemStack(Material.DIAMOND), ChatColor.AQUA + "Confirm purchase!"));
		
		itemsDisplay = Bukkit.createInventory(null, 54, "Crate: " + name);
		for (int i = 0; i < 9; i++)
			itemsDisplay.setItem(i, glassPane);
		for (int i = 45; i < 54; i++)
			itemsDisplay.setItem(i, glassPane);
		// Together with the other loops this blocks every slot; updateItemsDisplay then reopens
		// the 7x4 interior.
		for (int i = 9; i < 37; i++)
			itemsDisplay.setItem(i, glassPane);
		for (int i = 17; i < 45; i++)
			itemsDisplay.setItem(i, glassPane);
		itemsDisplay.setItem(49, back);
		updateItemsDisplay();
	}
	
	/**
	 * The item of the edit menu that shows whether this crate is enabled now
	 */
	public ItemStack enabledItem(Main plugin) {
		return enabled ? plugin.setName(new ItemStack(Material.LIME_DYE), ChatColor.GREEN + "Enabled") :
			plugin.setName(new ItemStack(Material.GRAY_DYE), ChatColor.RED + "Disabled");
	}
	
	/**
	 * Calling this method will update the key items in the purchase display to be
	 * the same key items of this crate
	 */
	public void updatePurchaseDisplay() {
		// addItem takes the first empty slot, so the top row is emptied first. Otherwise a repeat
		// call would keep the old key items and append the new ones after them.
		for (int i = 0; i < 9; i++)
			purchaseDisplay.setItem(i, new ItemStack(Material.AIR));
		for (ItemStack item : key)
			purchaseDisplay.addItem(item);
	}
	
	/**
	 * Calling this method will update the items in the items display to be
	 * the same items of this crate
	 */
	public void updateItemsDisplay() {
		//Clear middle content
		for (int i = 10; i < 17; i++)
			itemsDisplay.setItem(i, new ItemStack(Material.AIR));
		for (int i = 19; i < 26; i++)
			itemsDisplay.setItem(i, new ItemStack(Material.AIR));
		for (int i = 28; i < 35; i++)
			itemsDisplay.setItem(i, new ItemStack(Material.AIR));
		for (int i = 37; i < 44; i++)
			itemsDisplay.setItem(i, new ItemStack(Material.AIR));
		for (ItemStack item : items) 
			itemsDisplay.addItem(item);
	}
}
