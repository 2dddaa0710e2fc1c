// Stand-in for the Bukkit API (see stubs/ in the README).
package org.bukkit;
public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {}
