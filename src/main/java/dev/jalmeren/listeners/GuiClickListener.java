/*
 * Handles clicks in a player's own homes inventory, recognised by an exact match with the
 * configured title. A set-home item makes it reload the player's homes asynchronously and then, on
 * the main thread, delete, rename or teleport to the home whose list index matches the slot's
 * position in HOME_SLOTS. An empty-home item starts sign input for a new home name.
 */
package dev.jalmeren.listeners;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.gui.HomesGui;
import dev.jalmeren.model.Home;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiClickListener implements Listener {

    private final JalmeRenPlugin plugin;

    public GuiClickListener(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    // Die 28 Home-Slots der GUI
    private static final int[] HOME_SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
        19, 20, 21, 22, 23, 24, 25,
        28, 29, 30, 31, 32, 33, 34,
        37, 38, 39, 40, 41, 42, 43
    };

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The configured title, with this default when the key is missing, has to match exactly.
        String title = plugin.getHomesGuiConfig().getString("title", "\u00A76\u00A7lDeine Homes");
        if (!event.getView().getTitle().equals(title)) return;

        // Cancelling comes before the other checks, so nothing can be moved even by clicks in the
        // player's own inventory.
        event.setCancelled(true);
        // Clicks in the player's own inventory below have no action.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;

        Material mat = clicked.getType();
        String fillerMat = plugin.getHomesGuiConfig().getString("filler.material", "GRAY_STAINED_GLASS_PANE");

        // Nicht klickbare Items ignorieren
        if (mat.name().equals(fillerMat)) return;
        // These fixed materials have no action here whatever the config says.
        if (mat == Material.BLACK_STAINED_GLASS_PANE) return;
        if (mat == Material.RED_BED) return;
        if (mat == Material.BOOK) return;

        // Slots outside HOME_SLOTS give -1 and do nothing.
        int slotIndex = getSlotIndex(event.getSlot());
        if (slotIndex == -1) return;

        String setMat = plugin.getHomesGuiConfig().getString("home-set.material", "LIME_DYE");
        String emptyMat = plugin.getHomesGuiConfig().getString("home-empty.material", "RED_DYE");

        if (mat.name().equals(setMat)) {
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                List<Home> homes = plugin.getDatabaseManager().getHomes(player.getUniqueId());
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    // slotIndex indexes the list as loaded now; past its end the click does
                    // nothing.
                    if (slotIndex >= homes.size()) return;
                    Home home = homes.get(slotIndex);

                    // Shift-clicks delete, a right click renames through sign input, and every
                    // other click type teleports.
                    ClickType click = event.getClick();
                    if (click == ClickType.SHIFT_LEFT
                            || click == ClickType.SHIFT_RIGHT) {
                        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                            boolean deleted = plugin.getDatabaseManager().deleteHome(player.getUniqueId(), home.getName());
                            plugin.getServer().getScheduler().runTask(plugin, () -> {
                                if (deleted) {
                                    plugin.sendMessage(player, "home-deleted", "%home%", home.getName());
                                    player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 0.8f, 0.8f);
                                }
                                // The inventory is redrawn even when the delete failed.
                                new HomesGui(plugin).open(player);
                            });
                        });
                    } else if (click == ClickType.RIGHT) {
                        player.closeInventory();
                        plugin.getSignInputListener().requestRename(player, home.getName());
                    } else {
                        player.closeInventory();
                        plugin.getTeleportManager().teleportToHome(player, home);
                    }
                });
            });
        } else if (mat.name().equals(emptyMat)) {
            player.closeInventory();
            // The inventory is closed first so the sign editor can open.
            plugin.getSignInputListener().requestName(player, slotIndex);
        }
    }

    private int getSlotIndex(int slot) {
        for (int i = 0; i < HOME_SLOTS.length; i++) {
            if (HOME_SLOTS[i] == slot) return i;
        }
        return -1;
    }
}
