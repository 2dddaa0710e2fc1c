/*
 * Routes clicks in two admin inventories: a paged overview of players with homes, and a detail
 * view of one player's homes. openOverview loads the player list off the main thread, then on the
 * main thread caches it with the page per admin and opens the overview; a head click turns page
 * and slot into a list entry, records that player as viewed and opens the detail view. Four maps
 * keyed by the admin's UUID carry this state between clicks, and removeViewing clears all four. In
 * the detail view a plain click teleports the admin to a home, and a shift-click deletes it and
 * redraws the view.
 */
package dev.jalmeren.listeners;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.database.DatabaseManager;
import dev.jalmeren.gui.AdminGui;
import dev.jalmeren.gui.AdminOverviewGui;
import dev.jalmeren.model.Home;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class AdminGuiClickListener implements Listener {

    private final JalmeRenPlugin plugin;
    // Welchen Spieler der Admin gerade ansieht
    private final Map<UUID, UUID> viewingPlayer = new HashMap<>();
    // Aktuelle Seite der Uebersicht
    private final Map<UUID, Integer> overviewPage = new HashMap<>();
    // Gecachte Spielerliste
    private final Map<UUID, List<DatabaseManager.PlayerEntry>> cachedPlayerList = new HashMap<>();
    // Homes in der Reihenfolge, in der die Detail-GUI sie zeigt
    private final Map<UUID, List<Home>> shownHomes = new HashMap<>();

    public AdminGuiClickListener(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Without this entry onClick cannot rebuild the detail title for the admin, so clicks in the
     * detail view are not recognised and stay uncancelled.
     */
    public void setViewingPlayer(UUID adminUuid, UUID targetUuid) {
        viewingPlayer.put(adminUuid, targetUuid);
    }

    /**
     * The list order must match AdminGui.ALL_SLOTS, because handleDetailClick takes the home at
     * the clicked slot's position in that array and reads only its name.
     */
    public void setShownHomes(UUID adminUuid, List<Home> homes) {
        shownHomes.put(adminUuid, homes);
    }

    /**
     * The database read runs asynchronously, while the maps are written and the inventory opened
     * in a task back on the main thread. The page is stored as given and is later used to offset
     * head slots into the cached list.
     */
    public void openOverview(Player admin, int page) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            List<DatabaseManager.PlayerEntry> players = plugin.getDatabaseManager().getAllPlayersWithHomes();
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                cachedPlayerList.put(admin.getUniqueId(), players);
                overviewPage.put(admin.getUniqueId(), page);
                new AdminOverviewGui(plugin).open(admin, page, players);
            });
        });
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player admin)) return;

        // Both views are told apart from other inventories only by their titles.
        String title = event.getView().getTitle();

        // Uebersicht-GUI geklickt
        if (title.startsWith(AdminOverviewGui.TITLE_PREFIX)) {
            event.setCancelled(true);
            handleOverviewClick(admin, event);
            return;
        }

        // Detail-GUI geklickt
        UUID targetUuid = viewingPlayer.get(admin.getUniqueId());
        // No recorded target means no detail view is open for this admin, so the click is left
        // untouched.
        if (targetUuid == null) return;

        // The expected title is rebuilt from the target's current name, with the same placeholder
        // when the name is unknown; any other title means a different inventory, which is not
        // cancelled.
        String targetName = Bukkit.getOfflinePlayer(targetUuid).getName();
        if (targetName == null) targetName = "Unbekannt";

        String expectedTitle = new AdminGui(plugin).getTitle(targetName);
        if (!title.equals(expectedTitle)) return;

        event.setCancelled(true);
        handleDetailClick(admin, event, targetUuid, targetName);
    }

    private void handleOverviewClick(Player admin, InventoryClickEvent event) {
        // Clicks in the admin's own inventory below have no action.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        ItemStack clicked = event.getCurrentItem();
        // Empty slots and filler panes carry no action.
        if (clicked == null || clicked.getType() == Material.AIR) return;
        if (clicked.getType() == Material.GRAY_STAINED_GLASS_PANE) return;

        int slot = event.getSlot();
        // Page 0 is assumed if no page was stored for this admin.
        int page = overviewPage.getOrDefault(admin.getUniqueId(), 0);
        List<DatabaseManager.PlayerEntry> players = cachedPlayerList.get(admin.getUniqueId());

        // Vorherige Seite (Slot 45)
        if (slot == AdminOverviewGui.PREV_SLOT && clicked.getType() == Material.ARROW) {
            openOverview(admin, page - 1);
            return;
        }
        // Naechste Seite (Slot 53)
        if (slot == AdminOverviewGui.NEXT_SLOT && clicked.getType() == Material.ARROW) {
            openOverview(admin, page + 1);
            return;
        }
        // Such-Button (Slot 49)
        if (slot == AdminOverviewGui.SEARCH_SLOT && clicked.getType() == Material.OAK_SIGN) {
            admin.closeInventory();
            plugin.getSignInputListener().requestAdminSearch(admin);
            return;
        }
        // Spieler-Kopf -> Detail oeffnen
        if (clicked.getType() == Material.PLAYER_HEAD && slot < AdminOverviewGui.PAGE_SIZE) {
            if (players == null) return;
            int index = page * AdminOverviewGui.PAGE_SIZE + slot;
            // The last page may hold fewer heads than PAGE_SIZE, so an index past the list does
            // nothing.
            if (index >= players.size()) return;

            DatabaseManager.PlayerEntry entry = players.get(index);
            // Recording the target before opening lets the next click in the detail view match its
            // title.
            viewingPlayer.put(admin.getUniqueId(), entry.uuid());
            new AdminGui(plugin).open(admin, entry.name(), entry.uuid());
        }
    }

    private void handleDetailClick(Player admin, InventoryClickEvent event, UUID targetUuid, String targetName) {
        // Clicks in the admin's own inventory below have no action.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;

        int slot = event.getSlot();

        // Zurueck-Button (Slot 45) -> Uebersicht
        if (slot == AdminGui.BACK_SLOT) {
            openOverview(admin, overviewPage.getOrDefault(admin.getUniqueId(), 0));
            return;
        }

        // Such-Button (Slot 49) -> neue Suche
        if (slot == AdminGui.SEARCH_SLOT) {
            admin.closeInventory();
            plugin.getSignInputListener().requestAdminSearch(admin);
            return;
        }

        // Slots outside AdminGui.ALL_SLOTS give -1 and do nothing.
        int homeIndex = getHomeIndex(slot);
        if (homeIndex == -1) return;

        // Only items of the configured set-home material, LIME_DYE by default, stand for existing
        // homes.
        String setMat = plugin.getAdminGuiConfig().getString("home-set.material", "LIME_DYE");
        if (!clicked.getType().name().equals(setMat)) return;
        List<Home> shown = shownHomes.get(admin.getUniqueId());
        // The slot's position must fall inside the list stored by setShownHomes; only the home's
        // name is taken from it.
        if (homeIndex >= shown.size()) return;
        String shownName = shown.get(homeIndex).getName();

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // Homes are reloaded at click time and the one drawn in this slot is picked by its name,
            // so homes added or removed since the inventory was drawn do not shift the click.
            List<Home> homes = plugin.getDatabaseManager().getHomes(targetUuid);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // The home may have been deleted since the inventory was drawn.
                Home home = homes.stream().filter(h -> h.getName().equals(shownName)).findFirst().orElse(null);
                if (home == null) return;

                // A shift-click deletes in a further asynchronous task and then redraws the detail
                // view even if nothing was deleted; any other click closes the inventory and
                // teleports the admin.
                if (event.isShiftClick()) {
                    plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                        boolean deleted = plugin.getDatabaseManager().deleteHome(targetUuid, home.getName());
                        plugin.getServer().getScheduler().runTask(plugin, () -> {
                            if (deleted) {
                                admin.sendMessage("\u00A7c[Admin] Home \u00A7f" + home.getName() + "\u00A7c von \u00A7f" + targetName + "\u00A7c gel\u00f6scht.");
                                admin.playSound(admin.getLocation(), Sound.ENTITY_ITEM_BREAK, 0.8f, 0.8f);
                            }
                            new AdminGui(plugin).open(admin, targetName, targetUuid);
                        });
                    });
                } else {
                    admin.closeInventory();
                    plugin.getTeleportManager().teleportToHome(admin, home);
                }
            });
        });
    }

    /**
     * Linear search returning the slot's position in AdminGui.ALL_SLOTS, which is also its index
     * into the shown home list, or -1 if absent.
     */
    private int getHomeIndex(int slot) {
        for (int i = 0; i < AdminGui.ALL_SLOTS.length; i++) {
            if (AdminGui.ALL_SLOTS[i] == slot) return i;
        }
        return -1;
    }

    /**
     * Drops all four entries for this admin; otherwise the maps keep them indefinitely.
     */
    public void removeViewing(UUID adminUuid) {
        viewingPlayer.remove(adminUuid);
        overviewPage.remove(adminUuid);
        cachedPlayerList.remove(adminUuid);
        shownHomes.remove(adminUuid);
    }
}
