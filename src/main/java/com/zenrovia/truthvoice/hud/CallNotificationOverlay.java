/*
 * Draws the telephone HUD each frame from the shared CommunicatorStateManager: a centred
 * incoming-call banner, a top-right pill for a call in progress, and a top-left voicemail badge.
 * Config and call state are read fresh on every pass, so whatever the background poller last wrote
 * shows on the next frame. An incoming call with the banner enabled takes priority and hides the
 * other two elements for that frame. Otherwise the pill and the badge can appear together.
 */
package com.zenrovia.truthvoice.hud;

import com.zenrovia.truthvoice.config.TruthVoiceConfig;
import com.zenrovia.truthvoice.state.CommunicatorStateManager;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * HUD Overlay that displays Minecraft telephone alerts.
 * Acts like an in-game cell phone banner notification.
 */
public class CallNotificationOverlay implements HudRenderCallback {

    /**
     * One shared instance, so the pulse counter keeps its value from frame to frame.
     */
    private static final CallNotificationOverlay INSTANCE = new CallNotificationOverlay();

    public static CallNotificationOverlay getInstance() {
        return INSTANCE;
    }

    /**
     * Counts render passes, not game ticks, so the speed of the banner pulse and the waveform
     * follows the frame rate.
     */
    private long pulseTick = 0;

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        // With no client or player this returns before the pulse counter advances.
        if (client == null || client.field_1724 == null) return;

        // Do not render overlay if the HUD is hidden (F1 mode) or a GUI is open
        if (client.field_1690.field_1866 || client.field_1755 != null) return;

        TruthVoiceConfig config = TruthVoiceConfig.get();
        CommunicatorStateManager state = CommunicatorStateManager.getInstance();
        class_327 tr = client.field_1772;
        int screenWidth = context.method_51421();

        // Advances even when no alert is drawn, so the animation phase keeps moving between
        // alerts.
        pulseTick++;

        // 1. Render INCOMING CALL notification banner (Top center)
        if (state.hasIncomingCall() && config.enableCallAlertBanner) {
            renderIncomingCallBanner(context, tr, screenWidth, state, config);
            // Returning here keeps the pill and the badge from being drawn while a call is
            // ringing.
            return;
        }

        // 2. Render ACTIVE CALL status pill (Top right corner)
        if (state.hasActiveCall()) {
            renderActiveCallPill(context, tr, screenWidth, state, config);
        }

        // 3. Render VOICEMAILS (Top left corner)
        if (state.getUnreadVoicemails() > 0 && config.enableVoicemailAlertBanner) {
            renderVoicemailBadge(context, tr, screenWidth, state, config);
        }
    }

    private void renderIncomingCallBanner(class_332 context, class_327 tr, int screenWidth, CommunicatorStateManager state, TruthVoiceConfig config) {
        int bannerWidth = 260;
        int bannerHeight = 52;
        // Centres the 260-pixel banner: on a 480-wide screen x is (480 - 260) / 2 = 110, and the
        // 2-pixel border starts at 108.
        int x = (screenWidth - bannerWidth) / 2;
        int y = 10;

        // Pulse calculation for smooth glow animation (alpha 65 to 255)
        int pulseAlpha = (int) (160 + 95 * Math.sin(pulseTick * 0.15));
        // The pulse alpha fills the top byte over the RGB value: when the sine is 0 the alpha is
        // 160 (0xA0), which gives 0xA010B981.
        int borderColor = (pulseAlpha << 24) | 0x10B981; // Emerald neon green border

        // Draw glowing pulsing border
        context.method_25294(x - 2, y - 2, x + bannerWidth + 2, y + bannerHeight + 2, borderColor);
        
        // Draw semi-transparent dark background
        context.method_25294(x, y, x + bannerWidth, y + bannerHeight, 0xF0070D18); 
        
        // Draw header gradient bar
        context.method_25296(x, y, x + bannerWidth, y + 16, 0x4010B981, 0x00070D18);

        // Texts
        context.method_27535(tr, class_2561.method_43470("📞 INCOMING COMMUNICATOR CALL"), x + 8, y + 4, 0x34D399);
        
        String signal = state.getSignalDisplay();
        // Measures the same bracketed string that is drawn, so the signal label sits right-aligned
        // 8 pixels inside the banner edge.
        context.method_27535(tr, class_2561.method_43470("[" + signal + "]"), x + bannerWidth - tr.method_1727("[" + signal + "]") - 8, y + 4, 0x6EE7B7);

        String caller = state.getIncomingCallerName() + " (" + state.getIncomingCallerNumber() + ")";
        context.method_27535(tr, class_2561.method_43470(caller), x + 8, y + 18, 0xFFFFFF);

        // Accept / Decline quick buttons text indicators
        int btnY = y + 33;
        // Two 72-pixel boxes with an 8-pixel gap (x+8 to x+80, then x+88 to x+160); they are drawn
        // labels only, and nothing here reacts to clicks.
        context.method_25294(x + 8, btnY, x + 80, btnY + 14, 0xFF065F46);
        context.method_27535(tr, class_2561.method_43470("[Y] Answer"), x + 14, btnY + 3, 0x6EE7B7);

        context.method_25294(x + 88, btnY, x + 160, btnY + 14, 0xFF881337);
        context.method_27535(tr, class_2561.method_43470("[N] Decline"), x + 94, btnY + 3, 0xFCA5A5);

        // Waveform equalizer icon
        int waveX = x + bannerWidth - 36;
        for (int i = 0; i < 4; i++) {
            // Each of the four bars is 4 to 12 pixels high, from a sine shifted by its index.
            // Subtracting h from 12 keeps every bar's bottom on y + 44, so the bars grow upward.
            // With waveX at x + 224, the bars cover x + 224 to x + 245.
            int h = (int) (4 + 8 * Math.abs(Math.sin((pulseTick + i * 2) * 0.3)));
            context.method_25294(waveX + (i * 6), y + 32 + (12 - h), waveX + (i * 6) + 3, y + 44, 0xFF10B981);
        }
    }

    private void renderActiveCallPill(class_332 context, class_327 tr, int screenWidth, CommunicatorStateManager state, TruthVoiceConfig config) {
        String partner = state.getActiveCallPartner();
        String muteStatus = state.isMuted() ? " [MUTED]" : " [LIVE]";
        String text = "🟢 " + partner + muteStatus + " • [M] Mute • [N] End";
        
        int textW = tr.method_1727(text);
        int pillW = textW + 16;
        // Pill width is the text plus 8 pixels of padding on each side, placed 12 pixels from the
        // right edge: 200-pixel text on a 480-wide screen gives pillW 216 and x = 252.
        int x = screenWidth - pillW - 12;
        int y = 10;

        // Background pill
        context.method_25294(x - 1, y - 1, x + pillW + 1, y + 19, 0x8010B981);
        context.method_25294(x, y, x + pillW, y + 18, 0xE0060911);
        
        // Red text while muted and green while live, matching the [MUTED] or [LIVE] tag in the
        // string.
        int textColor = state.isMuted() ? 0xFCA5A5 : 0x6EE7B7;
        context.method_27535(tr, class_2561.method_43470(text), x + 8, y + 5, textColor);
    }

    private void renderVoicemailBadge(class_332 context, class_327 tr, int screenWidth, CommunicatorStateManager state, TruthVoiceConfig config) {
        String vmText = "📼 " + state.getUnreadVoicemails() + " NEW VOICEMAIL • Press [K]";
        // The width follows the text, so the badge widens as the count gains digits; it stays 12
        // pixels from the left edge.
        int w = tr.method_1727(vmText) + 16;
        int x = 12;
        int y = 10;

        context.method_25294(x - 1, y - 1, x + w + 1, y + 19, 0x80F59E0B);
        context.method_25294(x, y, x + w, y + 18, 0xE00F172A);
        context.method_27535(tr, class_2561.method_43470(vmText), x + 8, y + 5, 0xFCD34D);
    }
}
