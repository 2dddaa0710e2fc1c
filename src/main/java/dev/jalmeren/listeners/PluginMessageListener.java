/*
 * Implements Bukkit's plugin message callback with an empty body, so every message delivered to
 * it, on any channel and for any player, is ignored.
 */
package dev.jalmeren.listeners;

import dev.jalmeren.JalmeRenPlugin;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PluginMessageListener implements org.bukkit.plugin.messaging.PluginMessageListener {

    private final JalmeRenPlugin plugin;

    public PluginMessageListener(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, @NotNull byte[] message) {
        // Eingehende Nachrichten werden nicht verarbeitet
    }
}
