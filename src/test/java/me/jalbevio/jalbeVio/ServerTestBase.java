package me.jalbevio.jalbeVio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs JalbeVio in the stand-in server, loaded through plugin.yml, on a new folder for each test. */
abstract class ServerTestBase {
    @TempDir
    File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs console lines, a few milliseconds after the last ones so a time left shows under its full length. */
    String run(String... lines) throws Exception {
        Thread.sleep(2);
        printed.reset();
        for (String line : lines) {
            server.run(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Stops the server and starts it again on the same folder; returns what stopping printed. */
    String restart() throws Exception {
        printed.reset();
        server.stop();
        String shown = printed.toString(StandardCharsets.UTF_8);
        server.start();
        return shown;
    }

    String readData(String fileName) throws IOException {
        return Files.readString(new File(folder, "plugins/JalbeVio/" + fileName).toPath());
    }

    /** Stops the server, writes a data file as if left by an earlier run, and starts again. */
    void restartWithData(String fileName, String yaml) throws Exception {
        server.stop();
        Files.writeString(new File(folder, "plugins/JalbeVio/" + fileName).toPath(), yaml);
        server.start();
    }

    static UUID uuid(String name) {
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    static void assertShows(String printed, String... parts) {
        for (String part : parts) {
            assertTrue(printed.contains(part), () -> "expected \"" + part + "\" in:\n" + printed);
        }
    }
}
