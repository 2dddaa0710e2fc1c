package dev.jalmeren.manager;

import dev.jalmeren.JalmeRenPlugin;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Raenge aus der config.yml: es gilt der letzte Rang, dessen Permission der Spieler hat, sonst
 * der erste. max-homes -1 bedeutet unbegrenzt.
 */
public class HomeManager {

    private final JalmeRenPlugin plugin;

    public HomeManager(JalmeRenPlugin plugin) {
        this.plugin = plugin;
    }

    private ConfigurationSection getRank(Player player) {
        ConfigurationSection ranks = plugin.getConfig().getConfigurationSection("ranks");
        ConfigurationSection rank = null;
        for (String key : ranks.getKeys(false)) {
            ConfigurationSection candidate = ranks.getConfigurationSection(key);
            if (rank == null || player.hasPermission(candidate.getString("permission", ""))) rank = candidate;
        }
        return rank;
    }

    public int getMaxHomes(Player player) {
        int max = getRank(player).getInt("max-homes", 0);
        return max < 0 ? Integer.MAX_VALUE : max;
    }

    public String getRankName(Player player) {
        return getRank(player).getString("name", "");
    }

    // Ein bestehendes Home wird ueberschrieben und zaehlt deshalb nicht gegen das Limit.
    public boolean canSetHome(Player player, String name) {
        return plugin.getDatabaseManager().homeExists(player.getUniqueId(), name)
                || plugin.getDatabaseManager().getHomes(player.getUniqueId()).size() < getMaxHomes(player);
    }
}
