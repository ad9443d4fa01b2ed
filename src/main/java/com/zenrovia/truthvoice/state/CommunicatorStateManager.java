/*
 * Keeps the client-side phone state in a singleton, filled by polling a heartbeat endpoint on one
 * daemon thread, first after 1 second and then 2 seconds after each poll ends. Each successful
 * JSON reply rewrites the volatile call, voicemail and signal fields that the render layer reads
 * through the getters. Sounds are queued onto the client with execute, because polling runs off
 * the game thread. The key actions call browser JavaScript first, change local flags at once, and
 * post accept, decline or end requests on the same scheduler thread, so those requests and polls
 * run one at a time.
 */
package com.zenrovia.truthvoice.state;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrovia.truthvoice.TruthVoiceClient;
import com.zenrovia.truthvoice.config.TruthVoiceConfig;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Polls the PHP backend and orchestrates Minecraft HUD visual and audio notifications.
 * Tracks incoming calls, display indicators, signal status, and forwards keyboard intents to JS.
 */
public class CommunicatorStateManager {

    private static final CommunicatorStateManager INSTANCE = new CommunicatorStateManager();

    public static CommunicatorStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * A single daemon thread runs both polls and outgoing call requests in order, and it does not
     * keep the JVM alive on exit.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "TruthVoice-StatePoller");
        t.setDaemon(true);
        return t;
    });

    // Real-time Call / Messaging State Variables
    private volatile boolean incomingCall = false;
    private volatile String incomingCallId = null;
    private volatile String incomingCallerName = "Unknown";
    /**
     * These default caller values show only if a banner is drawn before any ringing reply has
     * filled them.
     */
    private volatile String incomingCallerNumber = "555-0000";
    
    private volatile boolean activeCall = false;
    private volatile String activeCallId = null;
    private volatile String activeCallPartner = "";

    private volatile int unreadVoicemails = 0;
    private volatile int unreadMessages = 0;
    /**
     * Stays "5G" until a reply carries signal_display.
     */
    private volatile String signalDisplay = "5G";
    private volatile boolean isMuted = false;

    /**
     * Counts consecutive ringing polls, so the ring sound plays on the first poll and every second
     * one after it.
     */
    private int ringTickCounter = 0;
    private boolean pollerStarted = false;

    /**
     * Start background polling scheduler.
     */
    public void start() {
        // Later calls return here, so the schedule is created only once.
        if (pollerStarted) return;
        pollerStarted = true;
        
        // Polling every 2 seconds after an initial 1 second delay
        scheduler.scheduleWithFixedDelay(this::pollState, 1, 2, TimeUnit.SECONDS);
    }

    public void pollState() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;

        TruthVoiceConfig config = TruthVoiceConfig.get();
        // Without a signed-in player or a non-empty username there is nothing to ask the server
        // for, so no request is made.
        String username = client.method_1548() != null ? client.method_1548().method_1676() : null;

        if (username == null || username.isEmpty()) return;

        try {
            String baseUrl = config.serverUrl;
            // Adds a trailing slash so that "host/app" and "host/app/" both become
            // "host/app/api.php".
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            String urlStr = baseUrl + "api.php?action=heartbeat&username=" + URLEncoder.encode(username, StandardCharsets.UTF_8);
            
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setRequestMethod("GET");
            // A 3-second connect timeout and a 3-second read timeout. Because the schedule uses a
            // fixed delay, a slow request pushes the next poll back instead of overlapping it.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("User-Agent", "TruthVoice-Minecraft-Mod/1.0.1");

            // Replies other than 200 and replies without success true leave every field as it was.
            if (conn.getResponseCode() == 200) {
                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("success") && json.get("success").getAsBoolean()) {
                        // Runs on the poller thread; the fields it writes are volatile, so the
                        // render thread sees the new values.
                        updateFromJson(json, client, config);
                    }
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            // Silent on network glitches
        }
    }

    /**
     * Each JSON section is handled on its own. A missing or null incoming_call or active_call
     * clears that state, while a missing voicemail count or signal value keeps the old one.
     */
    private void updateFromJson(JsonObject json, class_310 client, TruthVoiceConfig config) {
        // Handle Incoming Calls
        if (json.has("incoming_call") && !json.get("incoming_call").isJsonNull()) {
            JsonObject inc = json.getAsJsonObject("incoming_call");
            String status = inc.has("status") ? inc.get("status").getAsString() : "";
            
            // Only DIALING or RINGING, in any letter case, counts as ringing; any other status
            // clears the banner.
            if ("DIALING".equalsIgnoreCase(status) || "RINGING".equalsIgnoreCase(status)) {
                this.incomingCall = true;
                this.incomingCallId = inc.has("id") ? inc.get("id").getAsString() : null;
                this.incomingCallerName = inc.has("caller_username") ? inc.get("caller_username").getAsString() : "Incoming";
                this.incomingCallerNumber = inc.has("caller_number") ? inc.get("caller_number").getAsString() : "555-0000";

                // Trigger ring audio on every other poll
                ringTickCounter++;
                // The counter goes 1, 2, 3…, so the ring plays on odd polls: with a 2-second
                // delay, about every 4 seconds.
                if (ringTickCounter % 2 == 1) { // every ~4 seconds
                    playRingAlert(client, config);
                }
            } else {
                this.incomingCall = false;
                // Resetting means the next call rings on its first poll.
                ringTickCounter = 0;
            }
        } else {
            this.incomingCall = false;
            ringTickCounter = 0;
        }

        // Handle Active Calls
        if (json.has("active_call") && !json.get("active_call").isJsonNull()) {
            JsonObject act = json.getAsJsonObject("active_call");
            this.activeCall = true;
            this.activeCallId = act.has("id") ? act.get("id").getAsString() : null;
            
            String caller = act.has("caller_username") ? act.get("caller_username").getAsString() : "";
            String callee = act.has("callee_username") ? act.get("callee_username").getAsString() : "";
            String myName = client.method_1548() != null ? client.method_1548().method_1676() : "";
            
            this.activeCallPartner = myName.equalsIgnoreCase(caller) ? callee : caller;
        } else {
            this.activeCall = false;
            // The partner name is left as it was; the pill shows only while activeCall is true.
            this.activeCallId = null;
        }

        // Handle Voicemails Count
        if (json.has("unread_voicemails")) {
            int prev = this.unreadVoicemails;
            this.unreadVoicemails = json.get("unread_voicemails").getAsInt();
            // Chimes only when the count rises, for example 0 to 3 or 2 to 3. A drop or an
            // unchanged count stays silent.
            if (this.unreadVoicemails > prev && prev >= 0) {
                playVoicemailChime(client, config);
            }
        }

        // Handle Signal Strength Display
        if (json.has("signal_display")) {
            // Replaces the text shown in brackets on the incoming-call banner.
            this.signalDisplay = json.get("signal_display").getAsString();
        }
    }

    public void playRingAlert(class_310 client, TruthVoiceConfig config) {
        // The ring is tied to the call banner setting as well as the ringtone type; "OFF" in any
        // letter case also silences it.
        if (!config.enableCallAlertBanner || "OFF".equalsIgnoreCase(config.ringtoneType)) return;

        client.execute(() -> {
            // Checked again inside the task because the player may be gone by the time the client
            // runs it.
            if (client.field_1724 != null) {
                // Any configured volume below 0.1, including 0, is raised to 0.1.
                float vol = Math.max(0.1f, config.ringtoneVolume);
                // CHIME plays at pitch 1.2 and PLING at 1.4; any other type uses the default sound
                // at pitch 1.0.
                if ("CHIME".equalsIgnoreCase(config.ringtoneType)) {
                    client.field_1724.method_17356(class_3417.field_14725.comp_349(), class_3419.field_15248, vol, 1.2f);
                } else if ("PLING".equalsIgnoreCase(config.ringtoneType)) {
                    client.field_1724.method_17356(class_3417.field_14622.comp_349(), class_3419.field_15248, vol, 1.4f);
                } else {
                    client.field_1724.method_17356(class_3417.field_14793.comp_349(), class_3419.field_15248, vol, 1.0f);
                }
            }
        });
    }

    public void playVoicemailChime(class_310 client, TruthVoiceConfig config) {
        if (!config.enableVoicemailAlertBanner) return;

        client.execute(() -> {
            if (client.field_1724 != null) {
                // Uses the same sound as the CHIME ringtone, but at pitch 1.5 and a fixed volume
                // of 0.8.
                client.field_1724.method_17356(class_3417.field_14725.comp_349(), class_3419.field_15248, 0.8f, 1.5f);
            }
        });
    }

    // --- Keyboard control methods forwarded to the browser JS ---

    public void acceptIncomingCall() {
        if (incomingCall && incomingCallId != null) {
            TruthVoiceClient.executeJsInBrowser("if(typeof acceptIncomingCall === 'function') acceptIncomingCall();");
            sendApiCallResponse(incomingCallId, "ACCEPT");
            // Cleared locally so the banner hides at once; the next poll sets it again if the
            // server still reports the call as ringing.
            incomingCall = false;
        }
    }

    public void declineIncomingCall() {
        if (incomingCall && incomingCallId != null) {
            TruthVoiceClient.executeJsInBrowser("if(typeof declineIncomingCall === 'function') declineIncomingCall();");
            sendApiCallResponse(incomingCallId, "DECLINE");
            incomingCall = false;
        } else if (activeCall && activeCallId != null) {
            hangUpActiveCall();
        }
    }

    public void hangUpActiveCall() {
        TruthVoiceClient.executeJsInBrowser("if(typeof endCurrentActiveCall === 'function') endCurrentActiveCall();");
        // The id is copied first because the field is set to null below, before the background
        // task runs.
        String callId = this.activeCallId;
        if (callId != null) {
            // Also end the call on the server directly from Java
            scheduler.execute(() -> {
                try {
                    String baseUrl = TruthVoiceConfig.get().serverUrl;
                    if (!baseUrl.endsWith("/")) baseUrl += "/";
                    String urlStr = baseUrl + "api.php?action=end_call&call_id=" + URLEncoder.encode(callId, StandardCharsets.UTF_8);
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Closing an empty output stream sends a POST with no body, and reading the
                    // response code makes the request go out.
                    conn.getOutputStream().close();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception ignored) {}
            });
        }
        // Local state clears whether or not the server request later succeeds.
        this.activeCall = false;
        this.activeCallId = null;
    }

    public void toggleMute() {
        // The mute flag is only local; no heartbeat field changes it.
        this.isMuted = !this.isMuted;
        TruthVoiceClient.executeJsInBrowser("if(typeof toggleMuteCall === 'function') toggleMuteCall();");
        
        // Play subtle feedback sound in game
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            // Runs on the calling thread without execute: a lower pitch when muting and a higher
            // one when unmuting.
            client.field_1724.method_17356(class_3417.field_15204.comp_349(), class_3419.field_15248, 0.6f, isMuted ? 0.8f : 1.4f);
        }
    }

    private void sendApiCallResponse(String callId, String response) {
        scheduler.execute(() -> {
            try {
                String baseUrl = TruthVoiceConfig.get().serverUrl;
                if (!baseUrl.endsWith("/")) baseUrl += "/";
                // The response is added without URL encoding; the callers in this class pass only
                // ACCEPT or DECLINE, which need none.
                String urlStr = baseUrl + "api.php?action=respond_call&call_id=" + URLEncoder.encode(callId, StandardCharsets.UTF_8) + "&response=" + response;
                HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.getOutputStream().close();
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception ignored) {}
        });
    }

    // Getters for rendering layer
    public boolean hasIncomingCall() { return incomingCall; }
    public String getIncomingCallerName() { return incomingCallerName; }
    public String getIncomingCallerNumber() { return incomingCallerNumber; }
    public boolean hasActiveCall() { return activeCall; }
    public String getActiveCallPartner() { return activeCallPartner; }
    public int getUnreadVoicemails() { return unreadVoicemails; }
    public String getSignalDisplay() { return signalDisplay; }
    public boolean isMuted() { return isMuted; }
}
