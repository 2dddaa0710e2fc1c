/*
 * Runs the plugin end to end. Each test drops the three tables in the local database and starts a
 * server in a fresh folder that loads the built classes. It then drives that server with text
 * lines such as join, cmd, click, sign, move, give and show, and checks the output they return as
 * one string. Assertions also read homes through the plugin's DatabaseManager. Helpers restart the
 * server with edited files and set a home through the GUI the way a player would.
 */
package dev.jalmeren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalmeren.model.Home;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Drives the stand-in server from stubs/ as its console does, against the MariaDB of .ci/run.
 */
class JalmeRenTest {

    /**
     * JUnit gives each test a new folder, so the plugin copies its default files again for every
     * test.
     */
    @TempDir
    Path dir;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // The tables are dropped rather than emptied, so createTables rebuilds them with the
        // current schema when the plugin enables.
        try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/jalmeren", "jalmeren", "jalmeren");
             Statement st = con.createStatement()) {
            for (String table : List.of("jalmeren_homes", "jalmeren_players", "jalmeren_pending_teleports")) {
                st.execute("DROP TABLE IF EXISTS " + table);
            }
        }
        // Started after the drop, so onEnable creates the tables fresh.
        server = startIn(dir);
    }

    StandInServer startIn(Path folder) throws Exception {
        // target/classes holds the compiled plugin and its resources, so the build has to run
        // before these tests.
        return new StandInServer(folder.toFile(), new File("target/classes").toURI().toURL());
    }

    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // The output of each line is appended in order, so one string holds the messages of
        // several steps.
        for (String line : lines) out.append(server.execute(line));
        return out.toString();
    }

    JalmeRenPlugin plugin() {
        // Looked up on every call, because a restart loads a new plugin instance.
        return (JalmeRenPlugin) Bukkit.getPluginManager().getPlugin("JalmeRen");
    }

    List<Home> homes(String player) {
        // Reads the database directly, so it sees homes written through the GUI and through direct
        // setHome calls alike.
        return plugin().getDatabaseManager().getHomes(Bukkit.getOfflinePlayer(player).getUniqueId());
    }

    // Edits a file in plugins/JalmeRen/ (pairs of old and new text) and starts the server anew.
    void restartWith(String file, String... fromTo) throws Exception {
        // Stops the server first; the edited file is read when the next start enables the plugin.
        run("stop");
        Path path = dir.resolve("plugins/JalmeRen/" + file);
        String text = Files.readString(path);
        // Each pair replaces every occurrence of its old text; a pair whose old text is absent
        // changes nothing.
        for (int i = 0; i < fromTo.length; i += 2) text = text.replace(fromTo[i], fromTo[i + 1]);
        Files.writeString(path, text);
        server = startIn(dir);
    }

    String setHome(String player, String name) {
        // Clicks the first free slot, because home slots start at 10: with one home stored the
        // click goes to 11. The sign line then supplies the name.
        return run("cmd " + player + " homes", "click " + player + " " + (10 + homes(player).size()), "sign " + player + " " + name);
    }

    @Test
    void startWritesConfigFilesAndReadsThemFromTheDataFolder() throws Exception {
        // onEnable saves each file only when it is absent, so all three must appear in a new
        // folder.
        for (String file : List.of("config.yml", "homes-gui.yml", "admin-gui.yml")) {
            assertTrue(Files.exists(dir.resolve("plugins/JalmeRen/" + file)), file);
        }
        // The changed title shows only if the GUI is built from the file in the data folder.
        restartWith("homes-gui.yml", "title: '§6§lDeine Homes'", "title: 'Meine Homes'");
        run("join Steve");
        assertTrue(run("cmd Steve homes").contains("Steve opened \"Meine Homes\""));
    }

    @Test
    void homesGuiShowsHeaderHomesEmptyAndLockedSlotsAndInfo() {
        // The lore shows 10.7 as 10 and -3.2 as -3, so the position is cut toward zero rather than
        // floored.
        run("join Steve", "move Steve world 10.7 64 -3.2");
        setHome("Steve", "base");
        String gui = run("cmd Steve homes", "show Steve");
        assertTrue(gui.contains("  4 RED_BED \"§6§lHomes von Steve\""), gui);
        assertTrue(gui.contains("  10 LIME_DYE \"§abase\" | §7Server: §fsurvival | §7Welt: §fworld | §7Position: §f10, 64, -3"), gui);
        // With one home and a limit of 3, slot 10 holds the home, 11 and 12 are the empty slots 2
        // and 3, and 13 is the first locked slot.
        assertTrue(gui.contains("  12 RED_DYE \"§7Slot 3\""), gui);
        assertTrue(gui.contains("  13 BLACK_STAINED_GLASS_PANE \"§8Gesperrt\""), gui);
        assertTrue(gui.contains("  49 BOOK \"§e§lInfo\" | §7Homes: §f1§7/§f3"), gui);
    }

    @Test
    void setHomeCleansTheNameStoresThePositionAndMovesAnExistingHome() {
        run("join Steve", "move Steve world 10.5 70 -3.25");
        setHome("Steve", "Old");
        // The typed name is lower-cased and stripped of spaces and signs: "My Home!" is stored as
        // myhome.
        assertTrue(setHome("Steve", "My Home!").contains("Home §emyhome §7wurde gesetzt."));
        Home home = homes("Steve").get(1);
        assertEquals(List.of("myhome", "survival", "world", 10.5, 70.0, -3.25),
                List.of(home.getName(), home.getServerName(), home.getWorldName(), home.getX(), home.getY(), home.getZ()));

        // Clicks slot 12, the next free one, and types a name that already exists. This moves
        // myhome instead of adding a home, and it keeps its place after old.
        run("move Steve nether 1 2 3", "cmd Steve homes", "click Steve 12");
        assertTrue(run("sign Steve myhome").contains("gab es schon"));
        assertEquals(List.of("old", "myhome"), homes("Steve").stream().map(Home::getName).toList());
        assertEquals("nether", homes("Steve").get(1).getWorldName());
    }

    @Test
    void invalidNamesAndTheLimitAreRefused() {
        run("join Steve");
        // A name with no usable characters and a name of 33 characters are both refused; 33 is one
        // more than the 32-character name column.
        assertTrue(setHome("Steve", "!!!").contains("§cUngültiger Name!"));
        assertTrue(setHome("Steve", "a".repeat(33)).contains("§cUngültiger Name!"));
        setHome("Steve", "a");
        setHome("Steve", "b");
        UUID steve = Bukkit.getOfflinePlayer("Steve").getUniqueId();
        // The third home arrives while the sign editor is open, so the typed name meets the limit.
        run("cmd Steve homes", "click Steve 12");
        // Written directly rather than through the GUI, so the limit check has to happen when the
        // name is entered, not when the slot is clicked.
        plugin().getDatabaseManager().setHome(steve, "Steve", "c", "survival", "world", 0, 0, 0, 0, 0);
        // Three homes meet the limit of 3 that a player without rank permissions gets.
        assertTrue(run("sign Steve d").contains("§cDu hast die maximale Anzahl von §e3 §cHomes erreicht."));
        plugin().getDatabaseManager().deleteHome(steve, "c");
        run("cmd Steve homes", "click Steve 12");
        // The limit is reached again, but the existing name a is still accepted, since overwriting
        // a home does not count against the limit; the count stays at 3.
        plugin().getDatabaseManager().setHome(steve, "Steve", "c", "survival", "world", 0, 0, 0, 0, 0);
        assertTrue(run("sign Steve a").contains("gab es schon"));
        assertEquals(3, homes("Steve").size());
    }

    @Test
    void leftClickTeleportsToAHomeOnThisServer() {
        run("join Steve", "move Steve world 10.5 70 -3.25");
        setHome("Steve", "base");
        run("move Steve world 0 0 0", "cmd Steve homes");
        String out = run("click Steve 10 LEFT");
        assertTrue(out.contains("Steve teleported to world 10.5 70.0 -3.25 0.0 0.0"), out);
        // The click is cancelled, so the dye cannot be taken out of the GUI.
        assertTrue(out.contains("click cancelled: true"), out);
        // A dye in the player's own inventory below is no home.
        assertFalse(run("give Steve 10 LIME_DYE", "cmd Steve homes", "click Steve 64").contains("teleported"));
    }

    @Test
    void aHomeOnAnotherServerConnectsThereAndTheJoinTeleports() throws Exception {
        run("join Steve");
        UUID steve = Bukkit.getOfflinePlayer("Steve").getUniqueId();
        // The server lobby differs from this server's name, survival, so the click takes the
        // Connect branch.
        plugin().getDatabaseManager().setHome(steve, "Steve", "farm", "lobby", "world", 5, 65, 6, 90, 10);
        run("cmd Steve homes");
        assertTrue(run("click Steve 10").contains("Steve plugin message BungeeCord: Connect lobby"));
        run("stop");

        // A second folder with server-name lobby plays the target server; it uses the same
        // database, where the pending row waits.
        Path lobby = dir.resolve("lobby");
        Files.createDirectories(lobby.resolve("plugins/JalmeRen"));
        Files.writeString(lobby.resolve("plugins/JalmeRen/config.yml"),
                Files.readString(dir.resolve("plugins/JalmeRen/config.yml")).replace("server-name: survival", "server-name: lobby"));
        server = startIn(lobby);
        // Joining lobby consumes the pending row and teleports with the stored yaw 90 and pitch
        // 10.
        assertTrue(run("join Steve").contains("Steve teleported to world 5.0 65.0 6.0 90.0 10.0"));
        // The row was deleted by the first join, so a second join does not teleport.
        assertFalse(run("quit Steve", "join Steve").contains("teleported"));
    }

    @Test
    void aHomeInAWorldThisServerLacksIsNotTeleportedTo() {
        run("join Steve");
        // the_end is not loaded on this server, so the local branch stops at the world check.
        plugin().getDatabaseManager().setHome(Bukkit.getOfflinePlayer("Steve").getUniqueId(),
                "Steve", "end", "survival", "the_end", 1, 2, 3, 0, 0);
        String out = run("cmd Steve homes", "click Steve 10");
        assertTrue(out.contains("Die Welt §ethe_end §cgibt es auf diesem Server nicht."), out);
        assertFalse(out.contains("teleported"), out);
    }

    @Test
    void rightClickRenamesAndATakenNameFails() {
        run("join Steve");
        setHome("Steve", "base");
        setHome("Steve", "mine");
        run("cmd Steve homes", "click Steve 10 RIGHT");
        // A right click on slot 10 starts a rename, and the new name is lower-cased just like a
        // new home's.
        assertTrue(run("sign Steve Haus").contains("Home §ebase §7heißt jetzt §ehaus§7."));
        run("cmd Steve homes", "click Steve 10 RIGHT");
        // Renaming haus onto mine, a name that is taken, is refused, and both homes keep their
        // names.
        assertTrue(run("sign Steve mine").contains("§cHome §ehaus §cwurde nicht gefunden"));
        assertEquals(List.of("haus", "mine"), homes("Steve").stream().map(Home::getName).toList());
    }

    @Test
    void shiftClickDeletesAndRedraws() {
        run("join Steve");
        setHome("Steve", "base");
        run("cmd Steve homes");
        String out = run("click Steve 10 SHIFT_LEFT");
        assertTrue(out.contains("Home §ebase §7wurde gelöscht."), out);
        // The GUI reopens after the delete message, so its opened line comes later in the output.
        assertTrue(out.indexOf("Steve opened \"§6§lDeine Homes\"") > out.indexOf("gelöscht"), out);
        assertTrue(homes("Steve").isEmpty());
    }

    @Test
    void streamerModeHidesTheCoordinates() {
        run("join Steve");
        setHome("Steve", "base");
        assertTrue(run("cmd Steve streamermode").contains("Streamer-Modus §aan"));
        // With the flag on, all three coordinates are masked; turning it off shows 0, 64, 0 again.
        assertTrue(run("cmd Steve homes", "show Steve").contains("§7Position: §f§8•••, §8•••, §8•••"));
        assertTrue(run("cmd Steve streamermode").contains("Streamer-Modus §caus"));
        assertTrue(run("cmd Steve homes", "show Steve").contains("§7Position: §f0, 64, 0"));
    }

    @Test
    void theLastRankWhosePermissionThePlayerHasSetsTheLimit() {
        run("join Vip jalmeren.rank.vip jalmeren.rank.spieler", "join Team jalmeren.rank.team", "join Alex");
        // Vip, holding the vip permission, gets 10, while Alex, with no rank permission, gets the
        // first rank's 3.
        assertTrue(run("cmd Vip homes", "show Vip").contains("§7Homes: §f0§7/§f10"));
        assertTrue(run("cmd Alex homes", "show Alex").contains("§7Homes: §f0§7/§f3"));
        String team = run("cmd Team homes", "show Team");
        // Team gets 18: the 18th slot sits at 31 and slot 32 is the first locked one.
        assertTrue(team.contains("§7Homes: §f0§7/§f18") && team.contains("  31 RED_DYE \"§7Slot 18\"") && team.contains("  32 BLACK"), team);
        setHome("Vip", "base");
        // The detail view shows the rank of an online player; an offline player shows offline,
        // which the next test checks.
        String detail = run("join Admin jalmeren.admin", "cmd Admin adminhomes Vip", "show Admin");
        assertTrue(detail.contains("\"§c§lVip\" | §7Homes: §f1 | §7Rang: §f§6VIP"), detail);
    }

    @Test
    void adminOverviewPagesThroughEveryPlayerWithHomes() {
        // 46 players with one home each are one more than a page of 45 heads in slots 0 to 44, so
        // P45 starts page 2.
        for (int i = 0; i < 46; i++) {
            plugin().getDatabaseManager().setHome(UUID.randomUUID(), String.format("P%02d", i), "h", "survival", "world", 0, 0, 0, 0, 0);
        }
        run("join Steve");
        assertTrue(run("cmd Steve adminhomes").contains("§cDazu hast du keine Rechte."));
        run("join Admin jalmeren.admin");
        String page1 = run("cmd Admin adminhomes", "show Admin");
        assertTrue(page1.contains("opened \"§c§lAdmin Homes §8[1]\"") && page1.contains("  44 PLAYER_HEAD \"§e§lP44\""), page1);
        assertTrue(page1.contains("  48 BOOK \"§e§lInfo\" | §7Spieler gesamt: §f46 | §7Seite: §f1§7/§f2"), page1);
        // Page 1 has no back arrow at 45; page 2 has one and no forward arrow at 53.
        assertFalse(page1.contains("  45 ARROW"), page1);
        String page2 = run("click Admin 53", "show Admin");
        assertTrue(page2.contains("[2]") && page2.contains("  0 PLAYER_HEAD \"§e§lP45\"") && page2.contains("  45 ARROW"), page2);
        assertFalse(page2.contains("  1 PLAYER_HEAD") || page2.contains("  53 ARROW"), page2);
        // A click on a slot without a head, such as 47, is still cancelled.
        assertTrue(run("click Admin 47").contains("click cancelled: true"));
    }

    @Test
    void adminDetailTeleportsDeletesAndGoesBackToTheSamePage() {
        // These 45 players fill page 1 exactly, so Steve, who sorts after them by name, becomes
        // the first head on page 2.
        for (int i = 0; i < 45; i++) {
            plugin().getDatabaseManager().setHome(UUID.randomUUID(), "A" + i, "h", "survival", "world", 0, 0, 0, 0, 0);
        }
        run("join Steve", "move Steve world 7 80 9");
        setHome("Steve", "base");
        setHome("Steve", "mine");
        setHome("Steve", "farm");
        // Steve quits first, so the detail view shows offline instead of a rank.
        run("quit Steve", "join Admin jalmeren.admin", "cmd Admin adminhomes", "click Admin 53");
        String detail = run("click Admin 0", "show Admin");
        assertTrue(detail.contains("opened \"§c§lAdmin: Steve\"") && detail.contains("§7Homes: §f3 | §7Rang: §foffline"), detail);
        // Slot 10 holds base, Steve's first home, and teleports the admin there.
        assertTrue(run("click Admin 10").contains("Admin teleported to world 7.0 80.0 9.0"));
        // Index 11 of the admin's own inventory is raw slot 65, and a shift click there must not
        // delete anything.
        run("cmd Admin adminhomes Steve", "give Admin 11 LIME_DYE");
        assertFalse(run("click Admin 65 SHIFT_LEFT").contains("gelöscht"));
        // Steve deletes base on another server; the click on mine, drawn before, still hits mine.
        plugin().getDatabaseManager().deleteHome(Bukkit.getOfflinePlayer("Steve").getUniqueId(), "base");
        String deleted = run("click Admin 11 SHIFT_LEFT");
        // After the delete the detail view reopens, and only farm remains.
        assertTrue(deleted.contains("Home §fmine§c von §fSteve§c gelöscht.") && deleted.contains("opened \"§c§lAdmin: Steve\""), deleted);
        assertEquals(List.of("farm"), homes("Steve").stream().map(Home::getName).toList());
        // Slot 45 returns to the overview page the admin came from, page 2.
        assertTrue(run("click Admin 45").contains("opened \"§c§lAdmin Homes §8[2]\""));
    }

    @Test
    void adminSearchFindsOnlineAndKnownPlayersOnly() {
        run("join Steve", "quit Steve", "join Admin jalmeren.admin", "cmd Admin adminhomes");
        // Slot 49 opens a sign editor for a player name. The lookup ignores case, so steve finds
        // the offline Steve.
        assertTrue(run("click Admin 49").contains("Admin opened a sign editor"));
        assertTrue(run("sign Admin steve").contains("opened \"§c§lAdmin: Steve\""));
        assertTrue(run("click Admin 49", "sign Admin Admin").contains("opened \"§c§lAdmin: Admin\""));
        // Nobody never joined this server, so the name is not found.
        assertTrue(run("cmd Admin adminhomes Nobody").contains("§c[Admin] Spieler 'Nobody' nicht gefunden."));
    }

    @Test
    void configuredMaterialsResolveHeadsAndFallBack() throws Exception {
        // The pairs turn the header into a player head, the locked pane into a HEADDB head and the
        // info book into an unknown material.
        restartWith("homes-gui.yml", "material: RED_BED", "material: PLAYER_HEAD:%player%",
                "material: BLACK_STAINED_GLASS_PANE", "material: HEADDB:%player%", "material: BOOK", "material: NO_SUCH_THING");
        String out = run("join Steve", "cmd Steve homes", "show Steve");
        assertTrue(out.contains("  4 PLAYER_HEAD \"§6§lHomes von Steve\"") && out.contains("head=Steve"), out);
        // Without HeadDatabase, the HEADDB entry falls back to a plain head and logs a warning.
        assertTrue(out.contains("[JalmeRen] WARNING: HeadDatabase nicht installiert! HEADDB:Steve -> normaler Kopf."), out);
        assertTrue(out.contains("  13 PLAYER_HEAD \"§8Gesperrt\""), out);
        // The unknown material also logs a warning, and the info item keeps its BOOK.
        assertTrue(out.contains("[JalmeRen] WARNING: Unbekanntes Material: NO_SUCH_THING") && out.contains("  49 BOOK \"§e§lInfo\""), out);
    }

    @Test
    void aQuittingAdminLosesTheOverviewPage() {
        for (int i = 0; i < 46; i++) {
            plugin().getDatabaseManager().setHome(UUID.randomUUID(), "B" + i, "h", "survival", "world", 0, 0, 0, 0, 0);
        }
        // The admin reaches page 2, quits and rejoins. onQuit dropped the page, so going back from
        // the detail view leads to page 1.
        run("join Steve", "join Admin jalmeren.admin", "cmd Admin adminhomes", "click Admin 53", "quit Admin", "join Admin jalmeren.admin");
        String back = run("cmd Admin adminhomes Steve", "click Admin 45");
        assertTrue(back.contains("opened \"§c§lAdmin Homes §8[1]\""), back);
    }
}
