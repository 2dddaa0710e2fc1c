/*
 * Sends a player to a home. If the home's server name equals this server's, it checks that the
 * world is loaded and teleports in place. Otherwise it stores a pending teleport and asks the
 * proxy to connect the player to that server. On join, teleportPending takes the row meant for
 * this server and calls teleportToHome again, which then takes the local branch. Database work
 * runs in async tasks, and each action on the player is scheduled back onto the main thread.
 */
package dev.jalmeren.manager;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.model.Home;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Teleportiert auf diesem Server direkt; Homes auf anderen Servern laufen ueber BungeeCord und
 * einen offenen Teleport in der Datenbank, den der Ziel-Server beim Betreten ausfuehrt.
 */
public class TeleportManager {

    private final JalmeRenPlugin plugin;

    public TeleportManager(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    public void teleportToHome(Player player, Home home) {
        // Server names are compared exactly, case included.
        if (home.getServerName().equals(plugin.getServerName())) {
            World world = Bukkit.getWorld(home.getWorldName());
            // Bukkit.getWorld returns null for a world not loaded here, so the player stays put
            // and is told the world's name.
            if (world == null) {
                plugin.sendMessage(player, "world-not-found", "%world%", home.getWorldName());
                return;
            }
            player.teleport(new Location(world, home.getX(), home.getY(), home.getZ(), home.getYaw(), home.getPitch()));
            plugin.sendMessage(player, "teleported", "%home%", home.getName());
            return;
        }

        // The message goes out before the database write, so the player sees it even while the
        // switch is still pending.
        plugin.sendMessage(player, "teleport-server", "%home%", home.getName(), "%server%", home.getServerName());
        // The row is written first and the Connect is sent only afterwards, so the row already
        // exists when the player arrives on the target server; the Connect itself is sent from the
        // main thread.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().setPendingTeleport(player.getUniqueId(), home);
            plugin.getServer().getScheduler().runTask(plugin, () -> connect(player, home.getServerName()));
        });
    }

    /**
     * Fuehrt beim Betreten den offenen Teleport aus, der auf diesen Server zeigt.
     */
    public void teleportPending(Player player) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // Takes the row only when its server is this server's name; the lookup reads and
            // deletes it.
            Home home = plugin.getDatabaseManager().takePendingTeleport(player.getUniqueId(), plugin.getServerName());
            if (home != null) plugin.getServer().getScheduler().runTask(plugin, () -> teleportToHome(player, home));
        });
    }

    /**
     * Builds the proxy's Connect message from two writeUTF strings, the subchannel name and then
     * the target server, and sends it through the player's connection.
     */
    private void connect(Player player, String server) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF("Connect");
            out.writeUTF(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.sendPluginMessage(plugin, JalmeRenPlugin.BUNGEE_CHANNEL, bytes.toByteArray());
    }
}
