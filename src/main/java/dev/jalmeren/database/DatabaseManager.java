/*
 * Stores homes, the streamer flag and pending cross-server teleports in three MySQL tables through
 * plain JDBC. Each public method builds its SQL and hands it to query or update. Those open a
 * fresh connection from the configured url, bind the parameters in order through prepare, and
 * close everything again. Neither helper throws: a SQLException is logged and becomes the caller's
 * fallback value or -1, so callers see an empty list, false or null instead. createTables has to
 * run before the other methods can find their tables.
 */
package dev.jalmeren.database;

import dev.jalmeren.JalmeRenPlugin;
import dev.jalmeren.model.Home;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;

/**
 * MySQL/MariaDB-Zugriff ueber JDBC. Jeder Aufruf holt eine eigene Verbindung, damit die
 * asynchronen Tasks sich keine Verbindung teilen. Werte gehen immer als Parameter hinein.
 */
public class DatabaseManager {

    /**
     * One row of the admin overview: the uuid, one stored player name, and that player's number of
     * homes.
     */
    public record PlayerEntry(UUID uuid, String name, int homeCount) {}

    /**
     * Column list shared by both home tables. setHome and setPendingTeleport bind their values in
     * exactly this order after the leading columns, and readHome reads these names.
     */
    private static final String HOME_COLUMNS = "name, server, world, x, y, z, yaw, pitch";

    private final JalmeRenPlugin plugin;
    private final String url;
    private final String user;
    private final String password;

    public DatabaseManager(JalmeRenPlugin plugin) {
        this.plugin = plugin;
        ConfigurationSection db = plugin.getConfig().getConfigurationSection("database");
        this.url = "jdbc:mysql://" + db.getString("host", "localhost") + ":" + db.getInt("port", 3306)
                + "/" + db.getString("name", "jalmeren");
        this.user = db.getString("user", "jalmeren");
        this.password = db.getString("password", "");
    }

    public void createTables() {
        // The unique key on (uuid, name) lets setHome upsert and keeps home names unique per
        // player. Because id only grows, ORDER BY id returns homes in creation order.
        update("CREATE TABLE IF NOT EXISTS jalmeren_homes (id INT AUTO_INCREMENT PRIMARY KEY,"
                + " uuid CHAR(36) NOT NULL, player_name VARCHAR(16) NOT NULL, name VARCHAR(32) NOT NULL,"
                + " server VARCHAR(64) NOT NULL, world VARCHAR(64) NOT NULL, x DOUBLE NOT NULL,"
                + " y DOUBLE NOT NULL, z DOUBLE NOT NULL, yaw FLOAT NOT NULL, pitch FLOAT NOT NULL,"
                + " UNIQUE KEY uuid_name (uuid, name))");
        // Holds a row only for players who have toggled streamer mode at least once.
        update("CREATE TABLE IF NOT EXISTS jalmeren_players (uuid CHAR(36) PRIMARY KEY,"
                + " streamer_mode BOOLEAN NOT NULL DEFAULT FALSE)");
        // uuid is the primary key, so a player holds at most one pending teleport at a time.
        update("CREATE TABLE IF NOT EXISTS jalmeren_pending_teleports (uuid CHAR(36) PRIMARY KEY,"
                + " name VARCHAR(32) NOT NULL, server VARCHAR(64) NOT NULL, world VARCHAR(64) NOT NULL,"
                + " x DOUBLE NOT NULL, y DOUBLE NOT NULL, z DOUBLE NOT NULL, yaw FLOAT NOT NULL,"
                + " pitch FLOAT NOT NULL)");
    }

    // Homes in der Reihenfolge, in der sie gesetzt wurden
    public List<Home> getHomes(UUID uuid) {
        // The fallback is a new empty list, so a database error looks the same as having no homes.
        return query("SELECT " + HOME_COLUMNS + " FROM jalmeren_homes WHERE uuid = ? ORDER BY id",
                new ArrayList<>(), rs -> {
                    List<Home> homes = new ArrayList<>();
                    while (rs.next()) homes.add(readHome(rs));
                    return homes;
                }, uuid.toString());
    }

    public boolean homeExists(UUID uuid, String name) {
        // True as soon as one row exists; an error reads as false.
        return query("SELECT 1 FROM jalmeren_homes WHERE uuid = ? AND name = ?", false,
                ResultSet::next, uuid.toString(), name);
    }

    /**
     * Legt ein Home an oder verschiebt das gleichnamige; dessen id bleibt, also auch sein Platz.
     */
    public boolean setHome(UUID uuid, String playerName, String name, String server, String world,
                           double x, double y, double z, float yaw, float pitch) {
        // When (uuid, name) already exists, only player_name, server, world and the position
        // change. The id stays, so the home keeps its place in getHomes. Any positive count gives
        // true; -1 from an error gives false.
        return update("INSERT INTO jalmeren_homes (uuid, player_name, " + HOME_COLUMNS + ")"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE"
                        + " player_name = VALUES(player_name), server = VALUES(server), world = VALUES(world),"
                        + " x = VALUES(x), y = VALUES(y), z = VALUES(z), yaw = VALUES(yaw), pitch = VALUES(pitch)",
                uuid.toString(), playerName, name, server, world, x, y, z, yaw, pitch) > 0;
    }

    public boolean renameHome(UUID uuid, String oldName, String newName) {
        // A taken target name is refused before the update, because the unique key would otherwise
        // reject it. Renaming a home to its own name also returns false, since homeExists finds
        // that very row.
        if (homeExists(uuid, newName)) return false;
        // Zero changed rows means no home had oldName, which gives false.
        return update("UPDATE jalmeren_homes SET name = ? WHERE uuid = ? AND name = ?",
                newName, uuid.toString(), oldName) > 0;
    }

    public boolean deleteHome(UUID uuid, String name) {
        // False when no such home existed or on error.
        return update("DELETE FROM jalmeren_homes WHERE uuid = ? AND name = ?", uuid.toString(), name) > 0;
    }

    public boolean isStreamerMode(UUID uuid) {
        // A missing row means the mode was never turned on, so it reads as false.
        return query("SELECT streamer_mode FROM jalmeren_players WHERE uuid = ?", false,
                rs -> rs.next() && rs.getBoolean(1), uuid.toString());
    }

    public void setStreamerMode(UUID uuid, boolean streamerMode) {
        // The upsert inserts the row on the first toggle and overwrites the flag on later ones.
        update("INSERT INTO jalmeren_players (uuid, streamer_mode) VALUES (?, ?)"
                + " ON DUPLICATE KEY UPDATE streamer_mode = VALUES(streamer_mode)", uuid.toString(), streamerMode);
    }

    public List<PlayerEntry> getAllPlayersWithHomes() {
        // Groups the homes by uuid and counts them. MAX(player_name) picks one name if rows of one
        // uuid carry different names, and the list is sorted by that chosen name.
        return query("SELECT uuid, MAX(player_name) AS player, COUNT(*) FROM jalmeren_homes"
                + " GROUP BY uuid ORDER BY player", new ArrayList<>(), rs -> {
                    List<PlayerEntry> players = new ArrayList<>();
                    while (rs.next()) {
                        players.add(new PlayerEntry(UUID.fromString(rs.getString(1)), rs.getString(2), rs.getInt(3)));
                    }
                    return players;
                });
    }

    // Teleport auf einen anderen Server: wird beim Betreten des Ziel-Servers ausgefuehrt
    public void setPendingTeleport(UUID uuid, Home home) {
        // REPLACE removes an older row for the same uuid before inserting, so only the latest
        // target stays pending. Values bind in HOME_COLUMNS order after uuid.
        update("REPLACE INTO jalmeren_pending_teleports (uuid, " + HOME_COLUMNS + ")"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", uuid.toString(), home.getName(),
                home.getServerName(), home.getWorldName(), home.getX(), home.getY(), home.getZ(),
                home.getYaw(), home.getPitch());
    }

    /**
     * Holt und loescht den offenen Teleport des Spielers, wenn er auf diesen Server fuehrt.
     */
    public Home takePendingTeleport(UUID uuid, String server) {
        // Matches only a row whose server is the given one, so a teleport aimed at another server
        // waits until the player joins there.
        Home home = query("SELECT " + HOME_COLUMNS + " FROM jalmeren_pending_teleports WHERE uuid = ? AND server = ?",
                null, rs -> rs.next() ? readHome(rs) : null, uuid.toString(), server);
        // Deleting after a successful read means a second join finds nothing and does not teleport
        // again.
        if (home != null) update("DELETE FROM jalmeren_pending_teleports WHERE uuid = ?", uuid.toString());
        return home;
    }

    /**
     * Columns are read by name, so rows from both jalmeren_homes and jalmeren_pending_teleports
     * work here, since both share the HOME_COLUMNS names.
     */
    private Home readHome(ResultSet rs) throws SQLException {
        return new Home(rs.getString("name"), rs.getString("server"), rs.getString("world"),
                rs.getDouble("x"), rs.getDouble("y"), rs.getDouble("z"),
                rs.getFloat("yaw"), rs.getFloat("pitch"));
    }

    private Connection connect() throws SQLException {
        // Opens a new connection on every call; nothing is pooled or kept between calls.
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Try-with-resources closes the result set, the statement and the connection, in that order,
     * even when the reader throws. The reader must finish with the result set inside read, because
     * it is closed as soon as read returns.
     */
    private <T> T query(String sql, T fallback, ResultReader<T> reader, Object... params) {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params);
             ResultSet rs = ps.executeQuery()) {
            return reader.read(rs);
        } catch (SQLException e) {
            plugin.getLogger().severe("Datenbankfehler: " + e.getMessage());
            return fallback;
        }
    }

    // Anzahl der betroffenen Zeilen, -1 bei einem Fehler
    private int update(String sql, Object... params) {
        // Any SQLException, a unique-key clash included, is only logged here.
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Datenbankfehler: " + e.getMessage());
            return -1;
        }
    }

    private PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        // JDBC parameters count from 1, so params[0] binds to the first ?. setObject lets the
        // driver pick the SQL type from the boxed Java value (String, Double, Float or Boolean).
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        return ps;
    }

    /**
     * Works like a function over a ResultSet but may throw SQLException, which the
     * java.util.function interfaces cannot declare.
     */
    private interface ResultReader<T> {
        T read(ResultSet rs) throws SQLException;
    }
}
