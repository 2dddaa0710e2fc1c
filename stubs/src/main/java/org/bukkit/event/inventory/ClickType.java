// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.event.inventory;
public enum ClickType {
	LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT;
	public boolean isShiftClick() { return name().startsWith("SHIFT"); }
}
