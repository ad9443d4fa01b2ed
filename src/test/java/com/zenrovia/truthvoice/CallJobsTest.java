package com.zenrovia.truthvoice;

import static com.zenrovia.truthvoice.TestHost.api;
import static com.zenrovia.truthvoice.TestHost.printed;
import static com.zenrovia.truthvoice.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrovia.truthvoice.gui.PhoneScreen;
import com.zenrovia.truthvoice.hud.CallNotificationOverlay;
import com.zenrovia.truthvoice.state.CommunicatorStateManager;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The call jobs: heartbeat, alerts, the Y, N and M hotkeys and the HUD, against the backend replacement. */
class CallJobsTest {
    /**
     * Steve is the callee because the client is booted as Steve, and the caller number is given so
     * the HUD can show it in brackets.
     */
    private static final String RING_FROM_ALEX = "action=place_call&caller=Alex&callee=Steve&caller_number=555-0101";
    /**
     * The singleton is shared by the mod and every test, so the reset before each test has to poll
     * it again.
     */
    private static final CommunicatorStateManager state = CommunicatorStateManager.getInstance();
    private static class_310 client;

    @BeforeAll
    static void start() throws Exception {
        client = TestHost.boot(true);
    }

    /**
     * Polling the empty backend clears the call and voicemail state the last test left, the
     * zero-second wait gives one tick so queued work runs, and printed() then throws that output
     * away.
     */
    @BeforeEach
    void emptyBackend() throws Exception {
        TestHost.newBackend();
        state.pollState();
        run("wait 0");
        printed();
    }

    @Test
    void heartbeatFillsTheIncomingCallVoicemailsAndSignal() throws Exception {
        api(RING_FROM_ALEX);
        api("action=leave_voicemail&username=Steve");
        state.pollState();
        assertTrue(state.hasIncomingCall());
        assertEquals("Alex", state.getIncomingCallerName());
        assertEquals("555-0101", state.getIncomingCallerNumber());
        assertEquals(1, state.getUnreadVoicemails());
        assertEquals("5G", state.getSignalDisplay());
    }

    @Test
    void ringingPlaysTheRingtoneAndANewVoicemailChimes() throws Exception {
        api(RING_FROM_ALEX);
        api("action=leave_voicemail&username=Steve");
        state.pollState();
        run("wait 0");
        String out = printed();
        assertTrue(out.contains("sound field_14793 volume 1.0 pitch 1.0"));
        assertTrue(out.contains("sound field_14725 volume 0.8 pitch 1.5"));
    }

    @Test
    void yAnswersTheRingingCallInThePageAndOnTheBackend() throws Exception {
        api(RING_FROM_ALEX);
        state.pollState();
        run("key Y");
        assertTrue(printed().contains("executeJavaScript if(typeof acceptIncomingCall === 'function') acceptIncomingCall();"));
        TestHost.eventually(() -> {
            state.pollState();
            return state.hasActiveCall();
        });
        assertEquals("Alex", state.getActiveCallPartner());
    }

    @Test
    void nDeclinesARingingCallAndHangsUpAnActiveOne() throws Exception {
        api(RING_FROM_ALEX);
        state.pollState();
        run("key N");
        assertTrue(printed().contains("executeJavaScript if(typeof declineIncomingCall === 'function') declineIncomingCall();"));
        // The decline reaches the backend from the mod, so this waits until Steve's heartbeat no
        // longer lists a ringing call.
        TestHost.eventually(() -> api("action=heartbeat&username=Steve").contains("\"incoming_call\":null"));
        // The declined call took id 1 in the fresh backend, so this one gets id 2.
        api("action=place_call&caller=Bob&callee=Steve");
        api("action=respond_call&call_id=2&response=ACCEPT");
        state.pollState();
        run("key N");
        assertTrue(printed().contains("executeJavaScript if(typeof endCurrentActiveCall === 'function') endCurrentActiveCall();"));
        TestHost.eventually(() -> api("action=heartbeat&username=Steve").contains("\"active_call\":null"));
    }

    @Test
    void mTogglesMuteInThePageWithFeedback() throws Exception {
        boolean wasMuted = state.isMuted();
        run("key M");
        assertEquals(!wasMuted, state.isMuted());
        String out = printed();
        assertTrue(out.contains("executeJavaScript if(typeof toggleMuteCall === 'function') toggleMuteCall();"));
        // The pitch shows the direction: 0.8 when the toggle mutes and 1.4 when it unmutes.
        assertTrue(out.contains("sound field_15204 volume 0.6 pitch " + (wasMuted ? "1.4" : "0.8")));
    }

    @Test
    void hudShowsTheBannerAloneThenPillAndBadgeAndNothingOnF1OrUnderAScreen() throws Exception {
        api(RING_FROM_ALEX);
        api("action=leave_voicemail&username=Steve");
        state.pollState();
        run("render");
        String out = printed();
        assertTrue(out.contains("📞 INCOMING COMMUNICATOR CALL"));
        assertTrue(out.contains("\"Alex (555-0101)\""));
        // One unread voicemail is already known here, yet the ringing banner is expected to be
        // drawn alone.
        assertFalse(out.contains("VOICEMAIL"));
        api("action=respond_call&call_id=1&response=ACCEPT");
        state.pollState();
        run("render");
        out = printed();
        assertTrue(out.contains("🟢 Alex [" + (state.isMuted() ? "MUTED" : "LIVE") + "] • [M] Mute • [N] End"));
        assertTrue(out.contains("📼 1 NEW VOICEMAIL • Press [K]"));
        // The first F1 hides the GUI so render must draw no text, and the second shows it again
        // for later tests.
        run("f1", "render", "f1");
        assertFalse(printed().contains("text "));
        client.method_1507(new PhoneScreen());
        // Drains what opening the screen printed, so the next check sees only the overlay's
        // output.
        printed();
        CallNotificationOverlay.getInstance().onHudRender(new class_332(client), 0);
        client.method_1507(null);
        assertFalse(printed().contains("text "));
    }
}
