/*
 * Builds a 54-slot chest view that lets an admin browse another player's saved homes. open fills
 * every slot with a configured filler, then overlays a player-head header, up to 28 home items in
 * the inner grid, a back arrow and a search sign, and finally shows the view to the admin. Titles,
 * item looks and placeholder text come from the admin GUI config through GuiHelper.buildItem, with
 * hard-coded materials as fallbacks. The loaded home list is handed to the click listener under
 * the admin's UUID before the view opens.
 */
package dev.jalmeren.gui;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.model.Home;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class AdminGui {

    private final JalmeRenPlugin plugin;

    /**
     * Inner 7x4 grid of a six-row chest, rows 2 to 5 and columns 2 to 8. Index i of this array
     * shows the i-th home, so at most 28 homes appear and any further homes are not shown.
     */
    public static final int[] ALL_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
    };

    public static final int SEARCH_SLOT = 49;
    public static final int BACK_SLOT   = 45;
    public static final int HEADER_SLOT = 4;

    public AdminGui(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The %player% token in the configured title is replaced with the target's name, so "Admin:
     * %player%" becomes "Admin: Steve".
     */
    public String getTitle(String playerName) {
        return plugin.getAdminGuiConfig().getString("title", "§c§lAdmin: %player%")
                .replace("%player%", playerName);
    }

    public void open(Player admin, String targetName, UUID targetUuid) {
        String title = getTitle(targetName);
        Inventory inv = Bukkit.createInventory(null, 54, title);

        ItemStack filler = GuiHelper.buildItem(
                plugin.getAdminGuiConfig().getConfigurationSection("filler"),
                Material.RED_STAINED_GLASS_PANE, null, plugin.getLogger());
        // Every slot starts as filler, so any slot not overwritten below still shows the pane.
        for (int i = 0; i < 54; i++) inv.setItem(i, filler);

        // Homes des Ziel-Spielers laden, Rang nur wenn online
        var homes  = plugin.getDatabaseManager().getHomes(targetUuid);
        // Registered before the inventory opens, using the same list object whose order decides
        // which home lands in which slot.
        plugin.getAdminGuiClickListener().setShownHomes(admin.getUniqueId(), homes);
        Player onlineTarget = Bukkit.getPlayer(targetUuid);
        // The rank is looked up only for an online target; an offline target gets the literal
        // "offline" in the %rank% placeholder.
        String rank = onlineTarget != null
                ? plugin.getHomeManager().getRankName(onlineTarget)
                : "offline";

        // Header
        inv.setItem(HEADER_SLOT, buildHeader(targetName, targetUuid, homes.size(), rank));

        // Home-Slots
        for (int i = 0; i < ALL_SLOTS.length; i++) {
            int slot = ALL_SLOTS[i];
            if (i < homes.size()) {
                Home home = homes.get(i);
                Map<String, String> ph = new HashMap<>();
                ph.put("%home%", home.getName());
                ph.put("%server%", home.getServerName());
                ph.put("%world%", home.getWorldName());
                // The int cast truncates toward zero, so x = -12.7 shows as -12 and 5.9 as 5.
                ph.put("%x%", String.valueOf((int) home.getX()));
                ph.put("%y%", String.valueOf((int) home.getY()));
                ph.put("%z%", String.valueOf((int) home.getZ()));
                inv.setItem(slot, GuiHelper.buildItem(
                        plugin.getAdminGuiConfig().getConfigurationSection("home-set"),
                        Material.LIME_DYE, ph, plugin.getLogger()));
            } else {
                // Slots past the last home show the configured empty item; for a target with 3
                // homes, ALL_SLOTS indices 3 to 27 are empty.
                inv.setItem(slot, GuiHelper.buildItem(
                        plugin.getAdminGuiConfig().getConfigurationSection("home-empty"),
                        Material.GRAY_DYE, null, plugin.getLogger()));
            }
        }

        // Zurück-Button
        inv.setItem(BACK_SLOT, GuiHelper.makeItem(Material.ARROW, "§e◀ Zurück", "§7Zur Spielerübersicht"));

        // Suchen-Button
        inv.setItem(SEARCH_SLOT,
                GuiHelper.buildItem(
                        plugin.getAdminGuiConfig().getConfigurationSection("search"),
                        Material.OAK_SIGN, null, plugin.getLogger())
        );

        admin.openInventory(inv);
        admin.playSound(admin.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.5f, 1.0f);
    }

    /**
     * Builds the header skull, taking the name and lore templates from header.name and header.lore
     * and replacing %player%, %current% (the home count) and %rank% in each. If the item has no
     * meta, a plain head without name or lore is returned.
     */
    private ItemStack buildHeader(String playerName, UUID uuid, int homeCount, String rank) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        if (meta == null) return item;

        // The owner is resolved by UUID, which does not need the target to be online.
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));

        // Hole Namen und Lore aus Config mit Placeholders
        String name = plugin.getAdminGuiConfig().getString("header.name", "§c§l%player%")
                .replace("%player%", playerName)
                .replace("%current%", String.valueOf(homeCount))
                .replace("%rank%", rank);

        // An absent header.lore yields an empty list, and the head then has no lore lines.
        List<String> lore = plugin.getAdminGuiConfig().getStringList("header.lore");
        List<String> processedLore = lore.stream()
                .map(l -> l.replace("%player%", playerName)
                        .replace("%current%", String.valueOf(homeCount))
                        .replace("%rank%", rank))
                .toList();

        meta.setDisplayName(name);
        meta.setLore(processedLore);
        item.setItemMeta(meta);
        return item;
    }
}
