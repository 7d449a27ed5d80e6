// Stands in for the Bukkit API.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	AQUA('b'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), STRIKETHROUGH('m');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// Upper-case codes stay upper case and x is not accepted, unlike Bukkit.
		return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
	}
}
