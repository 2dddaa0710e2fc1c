/*
 * Collects one line of text through a sign editor and routes it to one of three actions: creating
 * a home at the player's location, renaming a home, or searching for a player to open the admin
 * detail view. openSign builds the sign, reads line one, rejects blank input and hands the rest to
 * the handler chosen by the request method. Database work runs asynchronously, and messages,
 * sounds and inventories are handled in tasks back on the main thread.
 */
package dev.jalmeren.listeners;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.gui.AdminGui;
import dev.jalmeren.shaded.signgui.SignGUI;
import dev.jalmeren.shaded.signgui.SignGUIAction;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SignInputListener {

    private final JalmeRenPlugin plugin;

    public SignInputListener(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    public void requestName(Player player, int slotIndex) {
        openSign(player, new String[]{"", "", "", ""}, input -> handleHomeName(player, input));
    }

    public void requestRename(Player player, String oldName) {
        openSign(player, new String[]{"", "", "", ""}, input -> handleRename(player, oldName, input));
    }

    public void requestAdminSearch(Player admin) {
        openSign(admin, new String[]{"", "", "", ""}, input -> handleAdminSearch(admin, input));
    }

    /**
     * Runs the same search without a sign, for a name that is already known.
     */
    public void requestAdminSearchDirect(Player admin, String name) {
        handleAdminSearch(admin, name);
    }

    /**
     * Exceptions while building or opening the sign are caught, logged and reported to the player
     * instead of propagating.
     */
    private void openSign(Player player, String[] lines, InputHandler onInput) {
        try {
            SignGUI gui = SignGUI.builder()
                    .setLines(lines)
                    .setType(Material.OAK_SIGN)
                    .setHandler((p, result) -> {
                        // Only the first line counts; colour codes are stripped and outer spaces
                        // trimmed, so " Base " arrives as "Base".
                        String input = result.getLineWithoutColor(0).trim();
                        // The input check and handler are wrapped in a single SignGUIAction for
                        // the library to run.
                        return List.of(SignGUIAction.run(() -> {
                            if (input.isEmpty()) {
                                plugin.sendMessage(p, "invalid-name");
                                return;
                            }
                            onInput.handle(input);
                        }));
                    })
                    .build();
            gui.open(player);
        } catch (Exception e) {
            plugin.getLogger().severe("SignGUI konnte nicht geoeffnet werden: " + e.getMessage());
            player.sendMessage("\u00A7c[JalmeRen] Sign-Eingabe momentan nicht verf\u00fcgbar.");
        }
    }

    private void handleHomeName(Player player, String input) {
        // Lower-cases, then drops every character outside a-z, 0-9 and underscore, so "My Home!"
        // becomes "myhome"; an empty result or one over 32 characters is rejected.
        String homeName = input.toLowerCase().replaceAll("[^a-z0-9_]", "");
        if (homeName.isEmpty() || homeName.length() > 32) {
            plugin.sendMessage(player, "invalid-name");
            return;
        }
        // The home limit is checked on the main thread before any database work starts.
        if (!plugin.getHomeManager().canSetHome(player, homeName)) {
            int max = plugin.getHomeManager().getMaxHomes(player);
            plugin.sendMessage(player, "max-homes-reached", "%max%", String.valueOf(max));
            return;
        }
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // Existence is read before setHome so the message reports whether the name was already
            // taken before this write.
            boolean exists = plugin.getDatabaseManager().homeExists(player.getUniqueId(), homeName);
            boolean success = plugin.getDatabaseManager().setHome(
                player.getUniqueId(), player.getName(), homeName,
                plugin.getServerName(), player.getWorld().getName(),
                player.getLocation().getX(), player.getLocation().getY(),
                player.getLocation().getZ(), player.getLocation().getYaw(),
                player.getLocation().getPitch()
            );
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // A failed write sends no message.
                if (success) {
                    plugin.sendMessage(player, exists ? "home-already-exists" : "home-set", "%home%", homeName);
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
                }
            });
        });
    }

    private void handleRename(Player player, String oldName, String input) {
        // The new name is cleaned like a new home name; the old name is passed to the database as
        // given.
        String newName = input.toLowerCase().replaceAll("[^a-z0-9_]", "");
        if (newName.isEmpty() || newName.length() > 32) {
            plugin.sendMessage(player, "invalid-name");
            return;
        }
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            boolean success = plugin.getDatabaseManager().renameHome(player.getUniqueId(), oldName, newName);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                if (success) {
                    plugin.sendMessage(player, "home-renamed", "%old%", oldName, "%new%", newName);
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f);
                } else {
                    // Any false from renameHome is reported as the old home not being found.
                    plugin.sendMessage(player, "home-not-found", "%home%", oldName);
                }
            });
        });
    }

    private void handleAdminSearch(Player admin, String input) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // An exact online name is tried first; otherwise the name is looked up offline, and a
            // player who never joined is reported as not found.
            Player online = Bukkit.getPlayerExact(input);
            UUID targetUuid;
            String targetName;

            if (online != null) {
                targetUuid = online.getUniqueId();
                targetName = online.getName();
            } else {
                OfflinePlayer offline = Bukkit.getOfflinePlayer(input);
                if (!offline.hasPlayedBefore()) {
                    plugin.getServer().getScheduler().runTask(plugin, () ->
                        admin.sendMessage("\u00A7c[Admin] Spieler '" + input + "' nicht gefunden."));
                    return;
                }
                targetUuid = offline.getUniqueId();
                // The typed input stands in when the offline name is unknown.
                targetName = offline.getName() != null ? offline.getName() : input;
            }

            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // The target is recorded before opening so AdminGuiClickListener recognises clicks
                // in the detail view.
                plugin.getAdminGuiClickListener().setViewingPlayer(admin.getUniqueId(), targetUuid);
                new AdminGui(plugin).open(admin, targetName, targetUuid);
            });
        });
    }

    /**
     * Single-method callback receiving the trimmed, non-blank sign input.
     */
    private interface InputHandler {
        void handle(String input);
    }
}
