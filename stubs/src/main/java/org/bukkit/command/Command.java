// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.command;
public abstract class Command {
	String name;
	protected Command(String name) { this.name = name; }
	public String getName() { return name; }
}
