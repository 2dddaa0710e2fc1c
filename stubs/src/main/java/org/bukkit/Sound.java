// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit;
public enum Sound { BLOCK_CHEST_OPEN, ENTITY_ITEM_BREAK, ENTITY_EXPERIENCE_ORB_PICKUP }
