/*
 * Sets up the client side of the mod. On start it registers five key bindings, the
 * CallNotificationOverlay HUD callback, a button on class_433 screens, and starts
 * CommunicatorStateManager; an END_CLIENT_TICK handler then acts on queued key presses. One
 * MCEFBrowser is kept in a static field: the tick handler creates it once client.field_1724 is
 * non-null, and screens reach it through getOrCreateBrowser, reloadBrowser and executeJsInBrowser,
 * so they share one page session. Call actions go to CommunicatorStateManager, and screen opening
 * goes through toggleCommunicatorScreen. The page URL is built from TruthVoiceConfig only when the
 * browser is created.
 */
package com.zenrovia.truthvoice;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;
import com.zenrovia.truthvoice.config.TruthVoiceConfig;
import com.zenrovia.truthvoice.gui.FirstTimeSetupScreen;
import com.zenrovia.truthvoice.gui.TruthVoiceSettingsScreen;
import com.zenrovia.truthvoice.gui.VoicemailTerminalScreen;
import com.zenrovia.truthvoice.hud.CallNotificationOverlay;
import com.zenrovia.truthvoice.state.CommunicatorStateManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_433;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class TruthVoiceClient implements ClientModInitializer {
    public static final String MOD_ID = "truthvoice";

    /**
     * Static so the tick handler and the static accessor read the same bindings; all five stay
     * null until onInitializeClient assigns them, which callers of getOpenPhoneKey have to allow
     * for.
     */
    private static class_304 openPhoneKey;
    private static class_304 answerCallKey;
    private static class_304 declineCallKey;
    private static class_304 toggleMuteKey;
    private static class_304 openSettingsKey;
    
    // Global persistent browser instance kept alive across GUI toggles so audio keeps playing
    private static MCEFBrowser persistentBrowser = null;

    /**
     * The key bindings are assigned before the tick handler is registered, so the handler never
     * reads a null binding.
     */
    @Override
    public void onInitializeClient() {
        // Register default keybindings
        openPhoneKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.truthvoice.open_phone",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                "category.truthvoice"
        ));

        answerCallKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.truthvoice.answer_call",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y,
                "category.truthvoice"
        ));

        declineCallKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.truthvoice.decline_call",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_N,
                "category.truthvoice"
        ));

        toggleMuteKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.truthvoice.toggle_mute",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M,
                "category.truthvoice"
        ));

        openSettingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.truthvoice.open_settings",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,
                "category.truthvoice"
        ));

        // Register HUD Render Callback
        HudRenderCallback.EVENT.register(CallNotificationOverlay.getInstance());

        // Start polling Communicator server state in background
        CommunicatorStateManager.getInstance().start();

        // Inject "Communicator" button into the pause menu
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // The button runs the same toggleCommunicatorScreen path as the phone key, so the
            // choice between setup and terminal stays in one place.
            if (screen instanceof class_433) {
                Screens.getButtons(screen).add(
                    class_4185.method_46430(
                        class_2561.method_43470("🛰️ Communicator"),
                        button -> toggleCommunicatorScreen(client)
                    )
                    .method_46434(scaledWidth - 110, 10, 100, 20)
                    .method_46431()
                );
            }
        });

        // Verify input and keybind presses at the end of each tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Create the shared MCEF browser once a player is in-world
            if (client.field_1724 != null && persistentBrowser == null) {
                // A failed creation leaves persistentBrowser null, so this condition stays true
                // and creation is tried again on every following tick until it succeeds.
                getOrCreateBrowser(client);
            }

            CommunicatorStateManager state = CommunicatorStateManager.getInstance();

            // Open Communicator Phone Key
            while (openPhoneKey.method_1436()) {
                // Each queued press is handled once: with the terminal or setup screen showing,
                // null is passed to method_1507; otherwise the toggle runs only when field_1755 is
                // null, so presses while any other screen shows do nothing.
                if (client.field_1755 instanceof VoicemailTerminalScreen || client.field_1755 instanceof FirstTimeSetupScreen) {
                    client.method_1507(null);
                } else if (client.field_1755 == null) {
                    toggleCommunicatorScreen(client);
                }
            }

            // Answer Incoming Call
            while (answerCallKey.method_1436()) {
                // Presses with no incoming call are consumed and dropped, not kept for a later
                // call.
                if (state.hasIncomingCall()) {
                    state.acceptIncomingCall();
                }
            }

            // Decline Call (handles both incoming decline and active hang up)
            while (declineCallKey.method_1436()) {
                if (state.hasIncomingCall() || state.hasActiveCall()) {
                    state.declineIncomingCall();
                }
            }

            // Mute / Unmute
            while (toggleMuteKey.method_1436()) {
                // Mute toggles whether or not a call is running, so two presses queued in one tick
                // cancel out.
                state.toggleMute();
            }

            // Open Settings Menu
            while (openSettingsKey.method_1436()) {
                // The screen showing now is passed as the settings screen's parent, and the check
                // keeps a settings screen from being opened over another settings screen.
                if (!(client.field_1755 instanceof TruthVoiceSettingsScreen)) {
                    client.method_1507(new TruthVoiceSettingsScreen(client.field_1755));
                }
            }
        });
    }

    public static class_304 getOpenPhoneKey() {
        return openPhoneKey;
    }


    /**
     * Used by both the phone key and the pause button. It closes either communicator screen,
     * otherwise opens setup until firstTimeSetupDone is true and the terminal after that; setup
     * receives the current field_1755 as parent, so from the key path that parent is null.
     */
    public static void toggleCommunicatorScreen(class_310 client) {
        TruthVoiceConfig config = TruthVoiceConfig.get();
        if (client.field_1755 instanceof VoicemailTerminalScreen || client.field_1755 instanceof FirstTimeSetupScreen) {
            client.method_1507(null);
        } else {
            // Show setup on first use, otherwise the terminal
            if (!config.firstTimeSetupDone) {
                client.method_1507(new FirstTimeSetupScreen(client.field_1755));
            } else {
                client.method_1507(new VoicemailTerminalScreen());
            }
        }
    }

    /**
     * Returns the cached browser, or builds and caches one; null means creation threw and nothing
     * was cached. The URL is read from config only here, so edits to serverUrl, username auto-fill
     * or callsign reach the page only after reloadBrowser.
     */
    public static MCEFBrowser getOrCreateBrowser(class_310 client) {
        if (persistentBrowser != null) {
            return persistentBrowser;
        }
        try {
            // MCEF is initialized on the first browser request rather than at mod start.
            if (!MCEF.isInitialized()) {
                MCEF.initialize();
            }

            TruthVoiceConfig config = TruthVoiceConfig.get();
            String baseUrl = config.serverUrl;
            StringBuilder fullUrl = new StringBuilder(baseUrl);
            
            // Append appropriate parameters
            if (!baseUrl.contains("?")) {
                fullUrl.append("?");
            } else {
                fullUrl.append("&");
            }
            
            // Append mode parameter
            fullUrl.append("in_game=1&terminal=1");

            // Append Minecraft username if auto-fill is enabled
            if (config.autoFillMinecraftUsername && client.method_1548() != null) {
                // Both the flag and a non-null method_1548 result are needed; a null or empty name
                // adds no mc_user parameter.
                String username = client.method_1548().method_1676();
                if (username != null && !username.isEmpty()) {
                    fullUrl.append("&mc_user=").append(URLEncoder.encode(username, StandardCharsets.UTF_8));
                }
            }

            // Append custom callsign if set
            if (config.customCallsign != null && !config.customCallsign.isEmpty()) {
                // URLEncoder turns spaces into '+', so a callsign of EXT 402 is sent as
                // callsign=EXT+402.
                fullUrl.append("&callsign=").append(URLEncoder.encode(config.customCallsign, StandardCharsets.UTF_8));
            }

            // Initialize persistent MCEF browser instance
            persistentBrowser = MCEF.createBrowser(fullUrl.toString(), true);
            return persistentBrowser;
        } catch (Throwable t) {
            System.err.println("[TruthVoice] Failed to initialize MCEF Browser: " + t.getMessage());
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Closing and nulling must happen before getOrCreateBrowser, which would otherwise hand back
     * the old instance; the new browser gets a URL rebuilt from current config, and any screen
     * holding the old reference has to fetch the new one.
     */
    public static void reloadBrowser(class_310 client) {
        if (persistentBrowser != null) {
            persistentBrowser.close();
            persistentBrowser = null;
        }
        getOrCreateBrowser(client);
    }

    // Executes JavaScript inside the persistent browser session
    public static void executeJsInBrowser(String script) {
        // Does nothing while no browser exists, so scripts sent before creation are lost.
        if (persistentBrowser != null) {
            try {
                persistentBrowser.executeJavaScript(script, "", 0);
            } catch (Throwable t) {
                // Fallback to loadURL with javascript:
                try {
                    // Runs only if executeJavaScript throws; a failure here is swallowed too, so
                    // callers get no sign that the script did not run.
                    persistentBrowser.loadURL("javascript:" + script);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
