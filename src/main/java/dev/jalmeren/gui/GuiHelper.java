/*
 * Turns config sections into inventory items for the GUIs, with plain ItemMeta helpers as the
 * final step. buildItem reads material, name and lore, substitutes placeholder tokens, and then
 * dispatches on the material string. A HEADDB: prefix goes through the HeadDatabase API, a
 * PLAYER_HEAD: prefix builds a skull by player name, and anything else is parsed as a Material.
 * Each path falls back to a plain item when data is missing or invalid, logging a warning when a
 * logger is given.
 */
package dev.jalmeren.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Statische Hilfsklasse fuer alle Config-getriebenen GUI-Elemente.
 */
public class GuiHelper {

    /**
     * Baut ein ItemStack aus einer ConfigurationSection mit Fallback-Material.
     * Ersetzt im Name und Lore alle Placeholders.
     */
    public static ItemStack buildItem(ConfigurationSection sec, Material fallback,
                                      Map<String, String> placeholders, Logger logger) {
        // A missing section gives a bare item with no display name; with a null fallback that item
        // is STONE.
        if (sec == null) return new ItemStack(fallback != null ? fallback : Material.STONE);

        String matStr = sec.getString("material", fallback != null ? fallback.name() : "STONE");
        String name   = sec.getString("name", " ");
        // The lore is copied into a new ArrayList so that replaceAll below can modify it, whatever
        // kind of list the config returns.
        List<String> lore = new ArrayList<>(sec.getStringList("lore"));

        // Placeholders ersetzen
        if (placeholders != null) {
            // Tokens are replaced one by one in the map's iteration order. For a HashMap that
            // order is unspecified, so a value that itself contains another token may or may not
            // be expanded.
            for (var e : placeholders.entrySet()) {
                name = name.replace(e.getKey(), e.getValue());
                lore.replaceAll(l -> l.replace(e.getKey(), e.getValue()));
            }
        }

        // The prefix checks use the upper-cased string, but the substrings are cut from matStr. So
        // "player_head:%player%" still matches, and the ID or name keeps its original case.
        String matUpper = matStr.toUpperCase();

        // HeadDatabase-Integration: material: HEADDB:12345
        if (matUpper.startsWith("HEADDB:")) {
            String id = matStr.substring("HEADDB:".length());
            // Placeholders auch in ID ersetzen
            if (placeholders != null) {
                for (var e : placeholders.entrySet()) {
                    id = id.replace(e.getKey(), e.getValue());
                }
            }
            return buildHeadDatabaseItem(id, name, lore, logger);
        }

        // Spielerkopf per Spielername: material: PLAYER_HEAD:Steve
        if (matUpper.startsWith("PLAYER_HEAD:")) {
            // With %player% mapped to Steve, "PLAYER_HEAD:%player%" yields a head for Steve.
            String playerName = matStr.substring("PLAYER_HEAD:".length());
            if (placeholders != null) {
                for (var e : placeholders.entrySet()) {
                    playerName = playerName.replace(e.getKey(), e.getValue());
                }
            }
            return buildPlayerHead(playerName, name, lore);
        }

        // Standard Material
        Material mat;
        try {
            // valueOf needs the exact enum name, hence the upper-casing: "lime_dye" becomes
            // LIME_DYE, while "limedye" throws and falls back.
            mat = Material.valueOf(matUpper);
        } catch (IllegalArgumentException e) {
            if (logger != null) logger.warning("Unbekanntes Material: " + matStr);
            mat = fallback != null ? fallback : Material.STONE;
        }

        return makeItem(mat, name, lore);
    }

    /**
     * Nutzt HeadDatabase-API um ein Item zu holen.
     * Fallback: Normaler Spielerkopf wenn HeadDatabase nicht installiert.
     */
    private static ItemStack buildHeadDatabaseItem(String id, String displayName,
                                                   List<String> lore, Logger logger) {
        // Prüfe ob HeadDatabase installiert ist
        if (Bukkit.getPluginManager().getPlugin("HeadDatabase") == null) {
            if (logger != null) logger.warning("HeadDatabase nicht installiert! HEADDB:" + id + " -> normaler Kopf.");
            return makeItem(Material.PLAYER_HEAD, displayName, lore);
        }

        // The plugin check above runs before the API class is instantiated. Any exception from the
        // lookup is caught and yields a plain named head instead.
        try {
            HeadDatabaseAPI api = new HeadDatabaseAPI();
            ItemStack head = api.getItemHead(id);

            if (head == null) {
                if (logger != null) logger.warning("HeadDatabase: kein Head fuer ID " + id);
                return makeItem(Material.PLAYER_HEAD, displayName, lore);
            }

            // Name & Lore setzen
            ItemMeta meta = head.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(displayName);
                // An empty lore list leaves whatever lore the head already has; the display name
                // is always replaced.
                if (!lore.isEmpty()) meta.setLore(lore);
                head.setItemMeta(meta);
            }
            return head;

        } catch (Exception e) {
            if (logger != null) logger.warning("HeadDatabase Fehler " + id + ": " + e.getMessage());
            return makeItem(Material.PLAYER_HEAD, displayName, lore);
        }
    }

    /**
     * Erstellt einen Spielerkopf per Spielername.
     */
    private static ItemStack buildPlayerHead(String playerName, String displayName, List<String> lore) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        if (meta == null) return item;

        // The owner is looked up by name here, not by UUID.
        OfflinePlayer op = Bukkit.getOfflinePlayer(playerName);
        meta.setOwningPlayer(op);
        meta.setDisplayName(displayName);
        if (!lore.isEmpty()) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Erstellt ein ItemStack mit Name und Lore.
     */
    public static ItemStack makeItem(Material material, String name, List<String> lore) {
        // If the material has no meta, as with AIR, the item is returned without name or lore.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(name);
        // Null or empty lore leaves the item without lore lines.
        if (lore != null && !lore.isEmpty()) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Kurzform ohne Lore.
     */
    public static ItemStack makeItem(Material material, String name) {
        return makeItem(material, name, new ArrayList<>());
    }

    /**
     * Kurzform mit unveraenderlicher Lore-Liste (List.of).
     */
    public static ItemStack makeItem(Material material, String name, String... lore) {
        // Called with no lore strings, this passes an empty list and so sets no lore. List.of
        // throws a NullPointerException if any element is null.
        return makeItem(material, name, List.of(lore));
    }
}
