/*
 * Checks the mod's screens through the host's input: Host.start runs the client entrypoints once
 * for the whole class, and each test then opens screens by key or click and reads the printed
 * lines, client.field_1755 or the saved config file. The start-up output is kept in started
 * because later tests drain the stream. Coordinates are in the scaled 427x240 space, which
 * guiScale 2 doubles into the browser's physical pixels.
 */
package com.zenrovia.truthvoice;

import static com.zenrovia.truthvoice.TestHost.printed;
import static com.zenrovia.truthvoice.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrovia.truthvoice.config.TruthVoiceConfig;
import com.zenrovia.truthvoice.gui.FirstTimeSetupScreen;
import com.zenrovia.truthvoice.gui.PhoneScreen;
import com.zenrovia.truthvoice.gui.TruthVoiceSettingsScreen;
import com.zenrovia.truthvoice.gui.VoicemailTerminalScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_433;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The screens' jobs, from the mod's start through the host's input. */
class ClientJobsTest {
    private static class_310 client;
    private static TruthVoiceConfig config;
    private static String started;

    @BeforeAll
    static void start() throws Exception {
        client = TestHost.boot(true);
        config = TruthVoiceConfig.get();
        run("f1", "f1");
        started = printed();
    }

    /**
     * Tests change these fields through screens, so each one is reset here; serverUrl is reset as
     * well because the settings test points it at a subpath and no new backend is made per test.
     */
    @BeforeEach
    void inWorld() {
        client.method_1507(null);
        config.firstTimeSetupDone = true;
        config.terminalLayout = "HORIZONTAL_DECK";
        config.customCallsign = "EXT-402";
        config.serverUrl = TestHost.baseUrl;
        printed();
    }

    private static JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(Path.of("config", "truthvoice.json"))).getAsJsonObject();
    }

    @Test
    void startRegistersTheFiveNamedKeysAndThePoller() throws Exception {
        for (String key : new String[] {"K: Open Communicator", "Y: Answer Call", "N: Decline / Hang Up Call", "M: Toggle Mute", "O: Communicator Settings"}) {
            assertTrue(started.contains("key " + key + " (TruthVoice Communicator)"), key);
        }
        // The poller's request shows up in the backend replacement's printed log of each request
        // it serves.
        TestHost.eventually(() -> printed().contains("heartbeat&username=Steve"));
    }

    @Test
    void kOpensTheWizardUntilSetupIsDoneThenTheTerminalAndKOrEscCloses() throws Exception {
        config.firstTimeSetupDone = false;
        run("key K");
        assertInstanceOf(FirstTimeSetupScreen.class, client.field_1755);
        run("key ESCAPE");
        assertNull(client.field_1755);
        config.firstTimeSetupDone = true;
        run("key K");
        assertInstanceOf(VoicemailTerminalScreen.class, client.field_1755);
        run("key K");
        assertNull(client.field_1755);
        run("key K", "key ESCAPE");
        assertNull(client.field_1755);
    }

    @Test
    void pauseMenuButtonOpensTheCommunicator() throws Exception {
        run("pause", "render");
        assertTrue(printed().contains("text \"🛰️ Communicator\" centred at 367,16"));
        run("click 325 15");
        assertInstanceOf(VoicemailTerminalScreen.class, client.field_1755);
    }

    @Test
    void wizardStepsBackAndForthThenSavesAndOpensTheTerminal() throws Exception {
        config.firstTimeSetupDone = false;
        // Seven backspaces clear EXT-402, the callsign set in inWorld, before ALPHA-1 is typed.
        run("key K", "click 150 110");
        for (int i = 0; i < 7; i++) {
            run("key BACKSPACE");
        }
        // 250,185 is next and 120,185 is back, so rendering after both should show the first step
        // again.
        run("type ALPHA-1", "click 250 185", "click 120 185", "render");
        assertTrue(printed().contains("Step 1 of 3"));
        // Edits the field at 150,110 on the following step, then clicks next twice to finish; the
        // saved PIN checks that edit.
        run("click 250 185", "click 150 110", "key BACKSPACE", "type 7", "click 250 185", "click 250 185");
        JsonObject saved = savedConfig();
        assertEquals("ALPHA-1", saved.get("customCallsign").getAsString());
        assertEquals("9097", saved.get("voicemailPin").getAsString());
        assertTrue(saved.get("firstTimeSetupDone").getAsBoolean());
        assertInstanceOf(VoicemailTerminalScreen.class, client.field_1755);
    }

    @Test
    void leavingTheWizardReturnsToTheScreenThatOpenedIt() throws Exception {
        run("key O", "click 213 240");
        assertInstanceOf(FirstTimeSetupScreen.class, client.field_1755);
        run("click 120 185");
        assertInstanceOf(TruthVoiceSettingsScreen.class, client.field_1755);
        config.firstTimeSetupDone = false;
        // Setup is not done, so the pause-menu button opens the wizard, and escape must return to
        // the pause screen rather than to no screen.
        run("pause", "click 325 15", "key ESCAPE");
        assertInstanceOf(class_433.class, client.field_1755);
    }

    @Test
    void terminalDrawsItsHeaderAndBrowserCyclesTheDockAndVisitsSettings() throws Exception {
        run("key K", "render");
        String drawn = printed();
        assertTrue(drawn.contains("RADIO TERMINAL • EXT-402"));
        assertTrue(drawn.contains("📼 0 Voicemails"));
        // The quad's corners span 342x172 scaled pixels, which at guiScale 2 are the 684x344 the
        // browser is sized to in the default layout.
        assertTrue(drawn.contains("quad [42,218, 384,218, 384,46, 42,46] texture"));
        // The dock click is saved at once and moves the layout from HORIZONTAL_DECK to TOP_ISLAND.
        run("click 350 30");
        assertEquals("TOP_ISLAND", savedConfig().get("terminalLayout").getAsString());
        run("click 333 25");
        assertInstanceOf(TruthVoiceSettingsScreen.class, client.field_1755);
        run("key ESCAPE");
        assertInstanceOf(VoicemailTerminalScreen.class, client.field_1755);
        run("click 378 25");
        assertNull(client.field_1755);
    }

    @Test
    void settingsSaveTextOnDoneAndCyclersAndSlidersAtOnce() throws Exception {
        config.ringtoneType = "BELL";
        config.serverUrl = TestHost.baseUrl + "voice/";
        // Layout, ringtone and HUD scale are written on each click, before any Done.
        run("key O", "click 213 94", "click 213 142", "click 93 166");
        JsonObject saved = savedConfig();
        assertEquals("TOP_ISLAND", saved.get("terminalLayout").getAsString());
        assertEquals("CHIME", saved.get("ringtoneType").getAsString());
        assertEquals(0.5, saved.get("hudScale").getAsDouble());
        // Typed text is appended to the current values and is only written when the button at
        // 213,265 closes the screen.
        run("click 150 50", "type v2/", "click 150 74", "type -9", "click 213 265");
        saved = savedConfig();
        assertEquals(TestHost.baseUrl + "voice/v2/", saved.get("serverUrl").getAsString());
        assertEquals("EXT-402-9", saved.get("customCallsign").getAsString());
        assertNull(client.field_1755);
    }

    @Test
    void browserIsBuiltOnceInWorldFromConfigAndReloadedByF5() throws Exception {
        // Built once at start-up, with the user and the config's callsign in the query.
        assertTrue(started.contains("browser 1: createBrowser " + TestHost.baseUrl + "?in_game=1&terminal=1&mc_user=Steve&callsign=EXT-402\n"));
        config.customCallsign = "NEW CALL";
        run("key K", "key F5");
        String out = printed();
        assertTrue(out.contains("browser 1: close"));
        // F5 closes browser 1 and builds a new one from the current config; the space in NEW CALL
        // is form-encoded as a plus.
        assertTrue(out.contains("browser 2: createBrowser " + TestHost.baseUrl + "?in_game=1&terminal=1&mc_user=Steve&callsign=NEW+CALL\n"));
        assertTrue(out.contains("browser 2: resize 684x344"));
        run("render");
        // The stub renderer's texture id equals the browser number, so texture 2 shows the new
        // browser is the one drawn.
        assertTrue(printed().contains("texture 2"));
    }

    @Test
    void phoneScreenForwardsAClickInsideAndClosesOnOneOutside() throws Exception {
        client.method_1507(new PhoneScreen());
        run("click 300 20");
        String out = printed();
        // 222x456 is the phone's 111x228 scaled area at guiScale 2, and the click at 300,20
        // reaches the page as 16,28.
        assertTrue(out.contains("resize 222x456"));
        assertTrue(out.contains("mousePress 16,28 button 0"));
        run("click 10 10");
        assertNull(client.field_1755);
    }
}
