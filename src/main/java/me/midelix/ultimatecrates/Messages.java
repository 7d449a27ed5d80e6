/*
 * Holds the plugin's chat texts, read from the Messages section of a configuration with & colour
 * codes turned into chat colours. loadMessages must run before any field is read, and Main calls
 * it again on reload so the fields pick up edited texts. The prefix is loaded first because it is
 * placed in front of the error and crate texts as each one is built.
 */
package me.midelix.ultimatecrates;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

//Loads all the messages used in the plugin (from config)

public class Messages {
	/**
	 * Already colour-translated when the other texts are built on it, so its colours carry over
	 * into every prefixed message.
	 */
	String prefix;
	String no_permission;
	String no_console;
	String unknown_command;
	/**
	 * The three list texts have no prefix; the list command fills %size% in the headline and
	 * %crate%, %location% and %block% in each format line.
	 */
	String list_command_headline;
	String list_command_format;
	String list_command_ending;
	String crate_deny_use;
	String crate_crate_empty;
	String crate_is_used;
	String crate_no_key;
	String crate_successfull_purchase;
	String crate_item_won;
	String crate_disabled;
	/**
	 * The givekey command fills its %amount% and %crate% placeholders from its own arguments.
	 */
	String crate_player_receive_crate;
	
	
	/**
	 * Every key is read as a single string, and each call overwrites the earlier values.
	 */
	public void loadMessages(FileConfiguration file) {
		prefix=ChatColor.translateAlternateColorCodes('&', file.getString("Messages.prefix"));
		no_permission=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.error.no-permission"));
		no_console=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.error.no-console"));
		unknown_command=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.error.unknown-command"));
		list_command_headline=ChatColor.translateAlternateColorCodes('&', file.getString("Messages.list_command.headline"));
		list_command_format=ChatColor.translateAlternateColorCodes('&', file.getString("Messages.list_command.format"));
		list_command_ending=ChatColor.translateAlternateColorCodes('&', file.getString("Messages.list_command.ending"));
		crate_deny_use=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.deny-use"));
		crate_crate_empty=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.crate-empty"));
		crate_is_used=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.crate-is-used"));
		crate_no_key=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.no-key"));
		crate_successfull_purchase=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.successfull-purchase"));
		crate_item_won=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.item-won"));
		crate_disabled=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.crate-disabled"));
		crate_player_receive_crate=prefix+ChatColor.translateAlternateColorCodes('&', file.getString("Messages.crate.player-receive-crate"));
		
	}
	
}
