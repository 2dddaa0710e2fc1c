/*
 * Shows admins a paged grid of player heads from a list the caller supplies, 45 per page. open
 * fills slots 0 to 44 with heads for the current page and puts filler, previous/next arrows, an
 * info book and the configured search item into the bottom row. Page numbers are zero-based
 * internally and are shown one-based in the title and lore.
 */
package dev.jalmeren.gui;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.database.DatabaseManager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class AdminOverviewGui {

    private final JalmeRenPlugin plugin;
    public static final String TITLE_PREFIX = "§c§lAdmin Homes";

    public static final int PAGE_SIZE = 45;
    public static final int PREV_SLOT = 45;
    public static final int NEXT_SLOT = 53;
    public static final int SEARCH_SLOT = 49;
    private static final int INFO_SLOT = 48;

    public AdminOverviewGui(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    public String getTitle(int page) {
        // Page 0 yields the suffix "[1]", so the displayed number is one more than the index
        // passed in.
        return TITLE_PREFIX + " §8[" + (page + 1) + "]";
    }

    public void open(Player admin, int page, List<DatabaseManager.PlayerEntry> allPlayers) {
        String title = getTitle(page);
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Filler in der unteren Reihe
        ItemStack filler = GuiHelper.makeItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        // Only the bottom row gets filler; the arrows and the info and search items written later
        // replace some of these panes.
        for (int i = 45; i < 54; i++) inv.setItem(i, filler);

        // Spielerköpfe befüllen
        int start = page * PAGE_SIZE;
        // Example with 100 players on page 1: start is 45 and end is min(90, 100) = 90, so entries
        // 45 to 89 fill slots 0 to 44. A page index past the end gives an end below start, and the
        // loop adds no heads.
        int end = Math.min(start + PAGE_SIZE, allPlayers.size());

        for (int i = start; i < end; i++) {
            DatabaseManager.PlayerEntry entry = allPlayers.get(i);
            inv.setItem(i - start, buildPlayerHead(entry));
        }

        // Navigation
        if (page > 0) {
            inv.setItem(PREV_SLOT, GuiHelper.makeItem(Material.ARROW, "§e◀ Vorherige Seite", List.of("§7Seite " + page)));
        }
        // A next arrow appears only when entries remain after this page. In the example above, 90
        // < 100 shows the arrow, and it names page 3.
        if (end < allPlayers.size()) {
            inv.setItem(NEXT_SLOT, GuiHelper.makeItem(Material.ARROW, "§eNächste Seite ▶", List.of("§7Seite " + (page + 2))));
        }

        // Info
        inv.setItem(INFO_SLOT, GuiHelper.makeItem(Material.BOOK, "§e§lInfo",
                List.of("§7Spieler gesamt: §f" + allPlayers.size(),
                        "§7Seite: §f" + (page + 1) + "§7/§f" + Math.max(1, (int)Math.ceil(allPlayers.size() / (double)PAGE_SIZE)))));

        // Suchen
        inv.setItem(SEARCH_SLOT,
                GuiHelper.buildItem(
                        plugin.getAdminGuiConfig().getConfigurationSection("search"),
                        Material.OAK_SIGN, null, plugin.getLogger())
        );

        admin.openInventory(inv);
        admin.playSound(admin.getLocation(), Sound.BLOCK_CHEST_OPEN, 0.5f, 1.0f);
    }

    /**
     * The skull is labelled with the entry's name and home count, and its owner is resolved from
     * the entry's UUID.
     */
    private ItemStack buildPlayerHead(DatabaseManager.PlayerEntry entry) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        if (meta == null) return item;

        meta.setOwningPlayer(Bukkit.getOfflinePlayer(entry.uuid()));
        meta.setDisplayName("§e§l" + entry.name());
        meta.setLore(List.of(
                "§7Homes: §f" + entry.homeCount(),
                "",
                "§e▶ Klick: §fHomes anzeigen"
        ));
        item.setItemMeta(meta);
        return item;
    }
}
