package me.midelix.ultimatecrates;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Opens the menus of a crate when its block is right-clicked, and handles the clicks in them:
 * players buy the crate in its purchase display, admins edit it in its edit menu and editors.
 */
public class listener implements Listener {
	
	Main plugin;
	Random random = new Random();
	
	public listener(Main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * A sneaking player who may edit crates gets the edit menu; any other player gets the
	 * purchase display, unless he may not use crates or the crate is disabled or in use.
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		Crate crate = plugin.crates.get(e.getClickedBlock().getLocation());
		if (crate == null) return;
		// The crate's block must not open as itself, e.g. as a chest.
		e.setCancelled(true);
		Player p = e.getPlayer();
		if (p.isSneaking() && p.hasPermission("crates.edit")) {
			p.openInventory(crate.editMenu);
		} else if (!p.hasPermission("crates.use")) {
			p.sendMessage(plugin.msgs.crate_deny_use);
		} else if (!crate.enabled) {
			p.sendMessage(plugin.msgs.crate_disabled);
		} else if (crate.used) {
			p.sendMessage(plugin.msgs.crate_is_used);
		} else {
			p.openInventory(crate.purchaseDisplay);
		}
	}
	
	/**
	 * Nothing can be taken out of or put into a crate's menus, except the free slots of its
	 * editors, and the player's own inventory below them.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		Inventory inv = e.getInventory();
		Crate crate = getCrate(inv);
		if (crate == null) return;
		Player p = (Player) e.getWhoClicked();
		int slot = e.getRawSlot();
		boolean keyEditor = inv == crate.keyEditor;
		if ((keyEditor || inv == crate.itemsEditor) && (slot >= inv.getSize() || isFree(keyEditor, slot))) return;
		e.setCancelled(true);
		
		if (inv == crate.purchaseDisplay) {
			if (slot == 25) p.openInventory(crate.itemsDisplay);
			else if (slot == 22) purchase(p, crate);
		} else if (inv == crate.itemsDisplay) {
			if (slot == 49) p.openInventory(crate.purchaseDisplay);
		} else if (inv == crate.editMenu) {
			if (slot == 2) p.openInventory(crate.itemsEditor);
			else if (slot == 6) p.openInventory(crate.keyEditor);
			else if (slot == 4) {
				crate.enabled = !crate.enabled;
				plugin.getConfig().set("Crates."+crate.name+".enabled", crate.enabled);
				plugin.saveConfig();
				crate.editMenu.setItem(4, crate.enabledItem(plugin));
			}
		} else if (slot == (keyEditor ? 18 : 45)) {
			p.openInventory(crate.editMenu);
		} else if (slot == (keyEditor ? 22 : 49)) {
			save(p, crate, keyEditor);
		}
	}
	
	/**
	 * The slots that loadInventories leaves free: the top row of the key editor, and columns 1-7 of
	 * rows 0-3 of the items editor.
	 */
	public boolean isFree(boolean keyEditor, int slot) {
		return keyEditor ? slot < 9 : slot < 36 && slot % 9 != 0 && slot % 9 != 8;
	}
	
	/**
	 * Finds the crate that one of the menus belongs to; returns null for any other inventory.
	 */
	public Crate getCrate(Inventory inv) {
		for (Crate crate : plugin.crates.values()) {
			if (inv == crate.purchaseDisplay || inv == crate.itemsDisplay || inv == crate.editMenu
					|| inv == crate.itemsEditor || inv == crate.keyEditor) return crate;
		}
		return null;
	}
	
	/**
	 * Takes the key items from the player and gives him one of the crate's items at random; the
	 * crate is then in use until the cooldown has passed.
	 */
	public void purchase(Player p, final Crate crate) {
		if (crate.used) {
			p.sendMessage(plugin.msgs.crate_is_used);
			return;
		}
		if (crate.items.isEmpty()) {
			p.sendMessage(plugin.msgs.crate_crate_empty);
			return;
		}
		for (ItemStack item : crate.key) {
			if (!p.getInventory().containsAtLeast(item, item.getAmount())) {
				p.sendMessage(plugin.msgs.crate_no_key);
				return;
			}
		}
		p.getInventory().removeItem(crate.key.toArray(new ItemStack[0]));
		p.sendMessage(plugin.msgs.crate_successfull_purchase);
		p.closeInventory();
		ItemStack item = crate.items.get(random.nextInt(crate.items.size()));
		for (ItemStack left : p.getInventory().addItem(item).values()) p.getWorld().dropItem(p.getLocation(), left);
		p.sendMessage(plugin.msgs.crate_item_won.replace("%item%", item.getType().name()));
		
		crate.used = true;
		// The cooldown is in milliseconds and a tick lasts 50 ms.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			
			@Override
			public void run() {
				crate.used = false;
			}
		}, plugin.cooldown / 50);
	}
	
	/**
	 * Makes the items in the free slots of an editor the crate's items or key, and saves them
	 * in the config in the form that getItemStackFromString reads.
	 */
	public void save(Player p, Crate crate, boolean keyEditor) {
		Inventory editor = keyEditor ? crate.keyEditor : crate.itemsEditor;
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		ArrayList<String> itemsNames = new ArrayList<String>();
		for (int i = 0; i < editor.getSize(); i++) {
			ItemStack item = editor.getItem(i);
			if (item == null || !isFree(keyEditor, i)) continue;
			items.add(item.clone());
			itemsNames.add(plugin.getStringFromItemStack(item));
		}
		if (keyEditor) {
			crate.key = items;
			crate.updatePurchaseDisplay();
		} else {
			crate.items = items;
			crate.updateItemsDisplay();
		}
		plugin.getConfig().set("Crates."+crate.name+(keyEditor ? ".Key" : ".Items"), itemsNames);
		plugin.saveConfig();
		p.sendMessage(plugin.msgs.prefix+(keyEditor ? "The key" : "The items")+" of the crate "+ChatColor.AQUA+crate.name+ChatColor.GRAY+(keyEditor ? " has" : " have")+" been saved "+ChatColor.GREEN+"successfully!");
	}
}
