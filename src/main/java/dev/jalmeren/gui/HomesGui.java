/*
 * Builds the player's own homes view: a 54-slot chest with filler, a header, the inner 28-slot
 * grid and an info book. open works out how many slots the player may use, then fills each grid
 * slot by index with a saved home, an empty numbered slot or a locked item. Home items show name,
 * server, world and coordinates, and the coordinates are masked when the player has streamer mode
 * on. All item looks come from the homes GUI config via GuiHelper.buildItem.
 */
package dev.jalmeren.gui;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.model.Home;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class HomesGui {

    private final JalmeRenPlugin plugin;
    private final String title;
    public static final int[] ALL_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
    };

    public HomesGui(JalmeRenPlugin plugin) {
        this.plugin = plugin;
        // The title is read once at construction, so this instance keeps the title the config had
        // then.
        this.title = plugin.getHomesGuiConfig().getString("title", "§6§lDeine Homes");
    }

    public String getTitle() { return title; }

    public void open(Player player) {
        int maxHomes = plugin.getHomeManager().getMaxHomes(player);
        int configMax = plugin.getHomesGuiConfig().getInt("max-slots", 9);
        // A limit of Integer.MAX_VALUE is treated as unlimited and replaced by max-slots (default
        // 9), and any limit is then capped at the 28 grid slots. For example, unlimited with
        // max-slots 9 gives 9 usable and 19 locked slots, and a limit of 40 gives 28.
        if (maxHomes == Integer.MAX_VALUE) maxHomes = configMax;
        maxHomes = Math.min(maxHomes, ALL_SLOTS.length);

        Inventory inv = Bukkit.createInventory(null, 54, title);

        ItemStack filler = GuiHelper.buildItem(
                plugin.getHomesGuiConfig().getConfigurationSection("filler"),
                Material.GRAY_STAINED_GLASS_PANE, null, plugin.getLogger());
        for (int i = 0; i < 54; i++) inv.setItem(i, filler);

        Map<String, String> headerPh = new HashMap<>();
        headerPh.put("%player%", player.getName());
        // The header sits in slot 4, the middle of the top row, with %player% as its only
        // placeholder.
        inv.setItem(4, GuiHelper.buildItem(
                plugin.getHomesGuiConfig().getConfigurationSection("header"),
                Material.RED_BED, headerPh, plugin.getLogger()));

        List<Home> homes = plugin.getDatabaseManager().getHomes(player.getUniqueId());
        boolean streamerMode = plugin.getDatabaseManager().isStreamerMode(player.getUniqueId());

        for (int i = 0; i < ALL_SLOTS.length; i++) {
            int slot = ALL_SLOTS[i];
            // Index order decides the layout. An index below the limit shows the home at that
            // index if one exists, or else an empty slot. An index at or above the limit is
            // locked, even if the player has a home at that index.
            if (i < maxHomes) {
                if (i < homes.size()) {
                    inv.setItem(slot, buildHomeSetItem(homes.get(i), streamerMode));
                } else {
                    // Empty slots are numbered from 1, so the first grid slot shows "1".
                    inv.setItem(slot, buildHomeEmptyItem(i + 1));
                }
            } else {
                Map<String, String> lockedPh = new HashMap<>();
                lockedPh.put("%player%", player.getName());
                inv.setItem(slot, GuiHelper.buildItem(
                        plugin.getHomesGuiConfig().getConfigurationSection("home-locked"),
                        Material.BLACK_STAINED_GLASS_PANE, lockedPh, plugin.getLogger()));
            }
        }

        Map<String, String> infoPh = new HashMap<>();
        // %current% is the full number of saved homes, which can exceed the number of homes shown
        // in the grid.
        infoPh.put("%current%", String.valueOf(homes.size()));
        infoPh.put("%max%", maxHomes == Integer.MAX_VALUE ? "∞" : String.valueOf(maxHomes));
        inv.setItem(49, GuiHelper.buildItem(
                plugin.getHomesGuiConfig().getConfigurationSection("info"),
                Material.BOOK, infoPh, plugin.getLogger()));

        player.openInventory(inv);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.5f, 1.2f);
    }

    /**
     * Fills %home%, %server%, %world% and the coordinate tokens for the configured home-set item.
     * Unmasked coordinates are truncated to int, so 99.8 shows as 99.
     */
    private ItemStack buildHomeSetItem(Home home, boolean streamerMode) {
        Map<String, String> ph = new HashMap<>();
        ph.put("%home%", home.getName());
        ph.put("%server%", home.getServerName());
        ph.put("%world%", home.getWorldName());
        // Koordinaten im Streamer-Modus verbergen
        if (streamerMode) {
            ph.put("%x%", "§8•••"); ph.put("%y%", "§8•••"); ph.put("%z%", "§8•••");
        } else {
            ph.put("%x%", String.valueOf((int) home.getX()));
            ph.put("%y%", String.valueOf((int) home.getY()));
            ph.put("%z%", String.valueOf((int) home.getZ()));
        }

        return GuiHelper.buildItem(
                plugin.getHomesGuiConfig().getConfigurationSection("home-set"),
                Material.LIME_DYE, ph, plugin.getLogger());
    }

    /**
     * number is the 1-based slot position and fills the %number% token.
     */
    private ItemStack buildHomeEmptyItem(int number) {
        Map<String, String> ph = new HashMap<>();
        ph.put("%number%", String.valueOf(number));
        return GuiHelper.buildItem(
                plugin.getHomesGuiConfig().getConfigurationSection("home-empty"),
                Material.RED_DYE, ph, plugin.getLogger());
    }
}
