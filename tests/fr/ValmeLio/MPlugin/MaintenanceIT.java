package fr.ValmeLio.MPlugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/**
 * The commands, join check and ping of a part, run through its plugin jar as the stand-in server
 * loads it, each in a temporary server folder. Both parts' poms run these tests against their own
 * jar.
 */
public class MaintenanceIT {
    /**
     * The rule gives each test a fresh empty root and deletes it afterwards, so no test sees
     * another test's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts the server on the part's jar, runs afterStart once it is up, types the lines and stop,
     * and returns what it printed after it was up.
     */
    private String run(Runnable afterStart, String... lines) throws Exception {
        File plugins = folder.getRoot().toPath().resolve("plugins").toFile();
        plugins.mkdirs();
        // REPLACE_EXISTING lets a later run in the same test copy the jar over the one an earlier
        // run left.
        Files.copy(location(MPlugin.class), plugins.toPath().resolve("plugin.jar"), StandardCopyOption.REPLACE_EXISTING);
        // The child uses the test's own java installation and runs in the temporary root, so
        // server.properties and plugins/ resolve there; stderr is merged so stack traces land in
        // the captured output.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
                location(Server.class).toString()).directory(folder.getRoot()).redirectErrorStream(true).start();
        BufferedReader printed = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8));
        String line;
        // Skips startup output up to the Done banner; if the process dies first, readLine gives
        // null and the loop ends as well.
        while ((line = printed.readLine()) != null && !line.startsWith("Done")) {
        }
        // afterStart runs once onEnable has finished but before any line is typed, e.g. to delete
        // a file the plugin created at startup.
        afterStart.run();
        // All lines are written at once because the server reads them one at a time; the trailing
        // stop ends its loop, and closing the writer gives it end of input as well.
        try (Writer typed = new OutputStreamWriter(server.getOutputStream(), UTF_8)) {
            typed.write(String.join("\n", lines) + "\nstop\n");
        }
        // The "\n" suffix makes every line, the last included, end in a newline, so assertions can
        // match whole lines such as "MOTD: x\n"; empty output becomes "\n".
        String after = printed.lines().collect(Collectors.joining("\n", "", "\n"));
        // Output is read to its end before waitFor, so the child is never blocked on a full pipe.
        server.waitFor();
        return after;
    }

    private String run(String... lines) throws Exception {
        return run(() -> { }, lines);
    }

    private static Path location(Class<?> type) throws Exception {
        // The class's code source is the jar or folder it was loaded from; MPlugin's is copied in
        // as the plugin and Server's is run with -jar.
        return Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private File data(String name) {
        return folder.getRoot().toPath().resolve("plugins/MaintenancePlugin/" + name).toFile();
    }

    /**
     * Walks the dotted path through the nested YAML maps, e.g. "modes.connectMode" reads modes,
     * then connectMode; if a section on the way is missing, the next get throws and the test
     * fails.
     */
    private Object config(String path) throws Exception {
        Object node = new Yaml().load(Files.readString(data("config.yml").toPath()));
        for (String key : path.split("\\.")) {
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private List<String> list() throws Exception {
        return Files.readAllLines(data("maintenance.txt").toPath());
    }

    /**
     * Counts the lines that start with the prefix, e.g. "USAGE" for usage lines or "§4" for error
     * replies.
     */
    private static long count(String printed, String prefix) {
        return Arrays.stream(printed.split("\n")).filter(line -> line.startsWith(prefix)).count();
    }

    private void serverMotd(String motd) throws Exception {
        Files.writeString(folder.getRoot().toPath().resolve("server.properties"), "motd=" + motd + "\n");
    }

    @Test
    public void firstStartWritesTheDefaultsAndLaterStartsKeepTheFile() throws Exception {
        // The first run only starts and stops, so config.yml holds just the defaults; the settings
        // saved by the second run must still hold in the third, where alice, who joins without
        // permissions under mode 3, is kicked.
        run();
        assertEquals(false, config("modes.maintenance"));
        assertEquals(1, config("modes.connectMode"));
        assertTrue(config("messages.kickmessage") instanceof String);
        assertTrue(config("messages.joinmessage") instanceof String);
        assertTrue(config("messages.motd") instanceof String);

        run("maintenance on", "maintenance mode permissions");
        String printed = run("join alice");
        assertEquals(true, config("modes.maintenance"));
        assertEquals(3, config("modes.connectMode"));
        assertTrue(printed.contains("alice lost connection: " + config("messages.kickmessage")));
    }

    @Test
    public void maintenanceOnSavesAndKicksEveryOnlinePlayer() throws Exception {
        // Both players, op bob included, must be kicked with the saved kick message.
        String printed = run("join alice", "join bob op", "maintenance on");
        assertEquals(true, config("modes.maintenance"));
        assertTrue(printed.contains("alice lost connection: " + config("messages.kickmessage")));
        assertTrue(printed.contains("bob lost connection: " + config("messages.kickmessage")));
    }

    @Test
    public void maintenanceOffSavesAndLetsJoinsInUnchecked() throws Exception {
        // The accented motd checks that the characters pass unchanged from server.properties to
        // the printed ping once maintenance is off.
        serverMotd("Été server");
        String printed = run("maintenance on", "maintenance off", "join alice", "ping");
        assertEquals(false, config("modes.maintenance"));
        assertFalse(printed.contains("alice lost connection"));
        assertTrue(printed.contains("MOTD: Été server\n"));
    }

    @Test
    public void reloadTakesTheFlagAgainAndCreatesTheListInMode2() throws Exception {
        run("maintenance mode opmaintenance");
        // maintenance.txt is deleted after startup but before the commands, so only reload can
        // recreate it; the ping then shows the maintenance motd.
        String printed = run(() -> data("maintenance.txt").delete(), "maintenance on", "maintenance reload", "ping");
        assertTrue(data("maintenance.txt").exists());
        assertTrue(printed.contains("MOTD: " + config("messages.motd") + "\n"));
    }

    @Test
    public void modeSetsTheConnectMode() throws Exception {
        run("maintenance mode opmaintenance");
        assertEquals(2, config("modes.connectMode"));
        // The list file must exist yet hold no lines.
        assertEquals(List.of(), list());
        run("maintenance mode permissions");
        assertEquals(3, config("modes.connectMode"));
        run("maintenance mode op");
        assertEquals(1, config("modes.connectMode"));
    }

    @Test
    public void modeWithAnUnknownWordChangesNothingAndWithNoWordGivesTheUsage() throws Exception {
        // The unknown word must leave mode 3 in place; the bogus and bare mode commands together
        // must print four USAGE lines.
        String printed = run("maintenance mode permissions", "maintenance mode bogus", "maintenance mode");
        assertEquals(3, config("modes.connectMode"));
        assertEquals(4, count(printed, "USAGE"));
    }

    @Test
    public void joinAndKickMessagesTurnEveryAmpersandIntoASectionSignOnlyWithAColourCode() throws Exception {
        // The joinmessage has the colour code &6, so both of its ampersands become §, while the
        // kickmessage has none and keeps its &; each saved text ends in a space. The two bare
        // commands must print eight USAGE lines between them.
        String printed = run("maintenance joinmessage &6Back & soon", "maintenance kickmessage Rock & roll",
                "maintenance joinmessage", "maintenance kickmessage");
        assertEquals("§6Back § soon ", config("messages.joinmessage"));
        assertEquals("Rock & roll ", config("messages.kickmessage"));
        assertEquals(8, count(printed, "USAGE"));
    }

    @Test
    public void maintenanceAloneGivesTheFourUsageLines() throws Exception {
        assertEquals(4, count(run("maintenance"), "USAGE"));
    }

    @Test
    public void opAndDeopMaintenanceEditTheListInMode2() throws Exception {
        // After adding alice, bob and Alice and then removing ALICE, only bob may remain, so names
        // are matched regardless of case; the bare opmaintenance and the two-name deopmaintenance
        // give the two USAGE lines.
        String printed = run("maintenance mode opmaintenance", "opmaintenance alice", "opmaintenance bob",
                "opmaintenance Alice", "deopmaintenance ALICE", "opmaintenance", "deopmaintenance a b");
        assertEquals(List.of("bob"), list());
        assertEquals(2, count(printed, "USAGE"));
    }

    @Test
    public void deopOfAnAbsentNameKeepsTheListAndSaysItWasNotFound() throws Exception {
        String[] printed = run("maintenance mode opmaintenance", "opmaintenance bob", "deopmaintenance carol",
                "deopmaintenance bob").split("\n");
        // The last two printed lines are the replies to the two deopmaintenance commands; the
        // not-found reply must start with the name and must differ, after the name, from the reply
        // for a removal.
        String notFound = printed[printed.length - 2];
        String removed = printed[printed.length - 1];
        assertTrue(notFound.startsWith("carol "));
        assertNotEquals(removed.substring("bob".length()), notFound.substring("carol".length()));
        assertEquals(List.of(), list());
    }

    @Test
    public void opAndDeopMaintenanceOutsideMode2OnlyReplyWithTheError() throws Exception {
        String printed = run("opmaintenance alice", "deopmaintenance alice");
        assertFalse(data("maintenance.txt").exists());
        // Each refused command must give exactly one line starting with §4 and must not create
        // maintenance.txt.
        assertEquals(2, count(printed, "§4"));
    }

    @Test
    public void onlyTheConsoleOpsAndAdminPermissionHoldersRunTheCommands() throws Exception {
        // The console, op1 (an op) and admin (holding maintenanceplugin.admin) may add names, and
        // admin's leading slash is stripped; dave's three commands must change nothing and print
        // no line tagged [dave].
        String printed = run("join op1 op", "join admin maintenanceplugin.admin", "join dave", "maintenance mode opmaintenance",
                "opmaintenance console", "as op1 opmaintenance op1", "as admin /opmaintenance admin",
                "as dave opmaintenance dave", "as dave deopmaintenance admin", "as dave maintenance on");
        assertEquals(List.of("console", "op1", "admin"), list());
        assertEquals(false, config("modes.maintenance"));
        assertFalse(printed.contains("[dave]"));
    }

    @Test
    public void joinsDuringMaintenanceFollowTheConnectMode() throws Exception {
        // Each run tests one admitted and one kicked join, and the later runs rely on maintenance
        // staying on from the first run's saved config: mode 1 admits ops, mode 2 admits listed
        // names regardless of case, even over an op, and mode 3 admits holders of
        // maintenanceplugin.connect, even over an op.
        String printed = run("maintenance on", "join op1 op", "join alice");
        String joinMessage = config("messages.joinmessage").toString();
        String kick = " lost connection: " + config("messages.kickmessage");
        assertTrue(printed.contains("[op1] " + joinMessage));
        assertTrue(printed.contains("alice" + kick));
        assertFalse(printed.contains("op1" + kick));

        printed = run("maintenance mode opmaintenance", "opmaintenance Alice", "join ALICE", "join bob op");
        assertTrue(printed.contains("[ALICE] " + joinMessage));
        assertTrue(printed.contains("bob" + kick));
        assertFalse(printed.contains("ALICE" + kick));

        printed = run("maintenance mode permissions", "join carol maintenanceplugin.connect", "join dave op");
        assertTrue(printed.contains("[carol] " + joinMessage));
        assertTrue(printed.contains("dave" + kick));
        assertFalse(printed.contains("carol" + kick));
    }

    @Test
    public void pingShowsTheMaintenanceMotdOnlyDuringMaintenance() throws Exception {
        serverMotd("A test server");
        // The first ping comes before maintenance, so it must show the server.properties motd, and
        // the last must show messages.motd.
        String printed = run("ping", "maintenance on", "ping");
        assertTrue(printed.startsWith("MOTD: A test server\n"));
        assertTrue(printed.endsWith("MOTD: " + config("messages.motd") + "\n"));
    }

    @Test
    public void joinmessageAndKickmessageCommandsAnswerWithTheirUsage() throws Exception {
        Map<?, ?> commands = (Map<?, ?>) new Yaml().<Map<?, ?>>load(MPlugin.class.getResourceAsStream("/plugin.yml")).get("commands");
        // The test is skipped unless the jar's plugin.yml declares joinmessage; when it does, each
        // of the two commands must print exactly its plugin.yml usage line and nothing else.
        Assume.assumeTrue(commands.containsKey("joinmessage"));
        String printed = run("joinmessage Hi", "kickmessage Bye");
        assertEquals(((Map<?, ?>) commands.get("joinmessage")).get("usage") + "\n"
                + ((Map<?, ?>) commands.get("kickmessage")).get("usage") + "\n", printed);
    }
}
