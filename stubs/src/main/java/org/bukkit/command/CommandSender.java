// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.command;
public interface CommandSender {
	void sendMessage(String message);
	boolean hasPermission(String permission);
	String getName();
}
