package com.zenrovia.truthvoice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.ApiServer;
import com.zenrovia.truthvoice.config.TruthVoiceConfig;
import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import net.minecraft.class_310;

/**
 * Test side of the host example: each test class runs in its own JVM (see pom.xml) with target/
 * test-run as the game folder, the mod's serverUrl pointed at a backend replacement on loopback,
 * and what the stand-ins print captured for reading.
 */
final class TestHost {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static String baseUrl;
    static class_310 client;

    static {
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
    }

    /** A fresh config and backend; with loadMod, Fabric's start of the mod as the host does it. */
    static class_310 boot(boolean loadMod) throws Exception {
        Files.deleteIfExists(Path.of("config", "truthvoice.json"));
        newBackend();
        client = loadMod ? Host.start("Steve", 427, 240, 2.0) : new class_310("Steve", 427, 240, 2.0);
        return client;
    }

    /** Points serverUrl at a new, empty backend replacement. */
    static void newBackend() throws Exception {
        baseUrl = "http://127.0.0.1:" + ApiServer.start(0).getAddress().getPort() + "/call/";
        TruthVoiceConfig.get().serverUrl = baseUrl;
    }

    /** Host commands, each followed by a client tick. */
    static void run(String... commands) throws Exception {
        for (String command : commands) {
            Host.run(client, command);
        }
    }

    /** What was printed since the last call. */
    static String printed() {
        synchronized (OUT) {
            String text = OUT.toString(StandardCharsets.UTF_8);
            OUT.reset();
            return text;
        }
    }

    /** The backend's answer to api.php with this query, as the other party's page would ask. */
    static String api(String query) throws Exception {
        try (InputStream in = new URL(baseUrl + "api.php?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** For what the mod sends from its poller thread: checks for up to three seconds. */
    static void eventually(Callable<Boolean> check) throws Exception {
        boolean passed = check.call();
        for (int i = 0; i < 60 && !passed; i++) {
            Thread.sleep(50);
            passed = check.call();
        }
        assertTrue(passed);
    }
}
