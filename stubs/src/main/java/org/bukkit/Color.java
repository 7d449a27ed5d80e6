// Stands in for the Bukkit API.
package org.bukkit;

public final class Color {
	public static final Color GREEN = new Color();

	private Color() {
	}
}
