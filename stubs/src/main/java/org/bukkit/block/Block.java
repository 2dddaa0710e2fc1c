// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit.block;
public interface Block {}
