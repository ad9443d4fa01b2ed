/*
 * Pins down single rules of the mod with a client made without loading the mod, so no poller runs
 * and each pollState call is the test's own; queued client work runs only when a test calls
 * client.runTasks. Sounds and browser calls are read back from the printed output, the config from
 * disk.
 */
package com.zenrovia.truthvoice;

import static com.zenrovia.truthvoice.TestHost.api;
import static com.zenrovia.truthvoice.TestHost.printed;
import static com.zenrovia.truthvoice.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrovia.truthvoice.config.TruthVoiceConfig;
import com.zenrovia.truthvoice.gui.VoicemailTerminalScreen;
import com.zenrovia.truthvoice.state.CommunicatorStateManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, with no poller running, so each poll is the test's own. */
class RulesTest {
    private static final CommunicatorStateManager state = CommunicatorStateManager.getInstance();
    private static class_310 client;
    private static TruthVoiceConfig config;

    @BeforeAll
    static void start() throws Exception {
        client = TestHost.boot(false);
        config = TruthVoiceConfig.get();
    }

    @BeforeEach
    void emptyBackend() throws Exception {
        TestHost.newBackend();
        state.pollState();
        client.runTasks();
        printed();
    }

    /**
     * Counts occurrences by splitting with limit -1, which keeps trailing empty pieces: "x sound y
     * sound " splits into three, giving 2. The part is a regular expression, so a dot in it
     * matches any character.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    void ringtoneFollowsTheSettingOnEveryOtherPollAndOffIsSilent() throws Exception {
        api("action=place_call&caller=Alex&callee=Steve");
        String[][] cases = {{"BELL", "field_14793 volume 1.0 pitch 1.0"}, {"CHIME", "field_14725 volume 1.0 pitch 1.2"},
                {"PLING", "field_14622 volume 1.0 pitch 1.4"}, {"OFF", null}};
        for (String[] c : cases) {
            config.ringtoneType = c[0];
            // Two polls per setting with one call ringing and exactly one sound expected, so the
            // ringtone plays on one poll of each pair; OFF must give none.
            state.pollState();
            state.pollState();
            client.runTasks();
            String out = printed();
            assertEquals(c[1] == null ? 0 : 1, count(out, "sound "), c[0]);
            assertTrue(c[1] == null || out.contains("sound " + c[1]), c[0]);
        }
    }

    @Test
    void voicemailChimesOnlyWhenTheCountRises() throws Exception {
        String chime = "sound field_14725 volume 0.8 pitch 1.5";
        api("action=leave_voicemail&username=Steve");
        // The first poll sees the count rise from 0 to 1 and the second sees it unchanged, so one
        // chime; the next voicemail takes it to 2 and chimes once more.
        state.pollState();
        state.pollState();
        client.runTasks();
        assertEquals(1, count(printed(), chime));
        api("action=leave_voicemail&username=Steve");
        state.pollState();
        client.runTasks();
        assertEquals(1, count(printed(), chime));
    }

    @Test
    void activeCallPartnerIsTheOtherSideWhicheverPlacedIt() throws Exception {
        // The caller's name differs from Steve only in case, yet the partner must be the callee;
        // ids 1 and 2 come from the fresh backend's counter.
        api("action=place_call&caller=STEVE&callee=Bob");
        api("action=respond_call&call_id=1&response=ACCEPT");
        state.pollState();
        assertEquals("Bob", state.getActiveCallPartner());
        api("action=end_call&call_id=1");
        api("action=place_call&caller=Carol&callee=Steve");
        api("action=respond_call&call_id=2&response=ACCEPT");
        state.pollState();
        assertEquals("Carol", state.getActiveCallPartner());
    }

    @Test
    void layoutsSizeTheBrowserInPhysicalPixels() {
        // Lowercase top_island must still match a layout, and an unknown name such as SIDEWAYS
        // gets the default deck size of 684x344, the deck's 342x172 scaled area at guiScale 2.
        String[][] cases = {{"HORIZONTAL_DECK", "684x344"}, {"top_island", "708x200"}, {"BOTTOM_CORNER", "452x200"},
                {"FULL_DESK", "786x368"}, {"SIDEWAYS", "684x344"}};
        for (String[] c : cases) {
            config.terminalLayout = c[0];
            client.method_1507(new VoicemailTerminalScreen());
            assertTrue(printed().contains("resize " + c[1]), c[0]);
        }
    }

    @Test
    void terminalForwardsInputOverTheBrowserInPhysicalPixels() throws Exception {
        config.terminalLayout = "HORIZONTAL_DECK";
        client.method_1507(new VoicemailTerminalScreen());
        // With the deck's top-left at 42,46, a click at 52,56 maps to (10*2, 10*2) = 20,20 and a
        // drag to 60,70 to 36,48; a scroll of 1 becomes 120.0, and the click at 10,10 lies
        // outside, so only one press is sent.
        run("click 52 56", "scroll 52 56 1", "drag 60 70", "type a", "key A", "click 10 10");
        String out = printed();
        assertTrue(out.contains("mousePress 20,20 button 0"));
        assertTrue(out.contains("mouseRelease 20,20 button 0"));
        assertTrue(out.contains("mouseWheel 20,20 amount 120.0"));
        assertTrue(out.contains("mouseMove 36,48"));
        assertTrue(out.contains("keyTyped a"));
        assertTrue(out.contains("keyPress 65"));
        assertEquals(1, count(out, "mousePress"));
        run("key ESCAPE");
        // Escape, GLFW code 256, is kept by the screen and not sent to the page.
        assertFalse(printed().contains("keyPress 256"));
    }

    @Test
    void configKeepsDefaultsForMissingKeysAndLeavesAnUnreadableFile() throws Exception {
        Path file = Path.of("config", "truthvoice.json");
        Files.writeString(file, "{\"customCallsign\": \"ZULU\"}");
        TruthVoiceConfig loaded = TruthVoiceConfig.load();
        assertEquals("ZULU", loaded.customCallsign);
        assertEquals("BELL", loaded.ringtoneType);
        assertEquals("HORIZONTAL_DECK", loaded.terminalLayout);
        Files.writeString(file, "{ not json");
        // An unreadable file gives the defaults and is left on disk as it was.
        assertEquals("EXT-402", TruthVoiceConfig.load().customCallsign);
        assertEquals("{ not json", Files.readString(file));
    }
}
