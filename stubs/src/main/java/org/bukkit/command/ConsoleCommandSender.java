// Stands in for the Bukkit API.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		System.out.println(message);
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
