// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit;
public enum Material {
	AIR, STONE, ARROW, BOOK, OAK_SIGN, PLAYER_HEAD, LIME_DYE, GRAY_DYE, RED_DYE, RED_BED, GRAY_STAINED_GLASS_PANE,
	RED_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE
}
