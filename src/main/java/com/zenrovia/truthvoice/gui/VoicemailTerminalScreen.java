/*
 * Shows a framed terminal whose body is a shared MCEF browser, topped by a header with status
 * indicators and three controls. Init reads the window scale and the configured layout, works out
 * the terminal and browser rectangles, and resizes the browser to physical pixels. Render draws
 * the frame and maps the browser texture onto the browser rectangle on each call. Input handlers
 * turn GUI coordinates into browser pixels by subtracting the browser origin and multiplying by
 * guiScale, so calculateLayout must run before input arrives. The dock control cycles the layout
 * and reruns init. F5 calls TruthVoiceClient.reloadBrowser and reruns init to take the new
 * browser.
 */
package com.zenrovia.truthvoice.gui;

import com.cinemamod.mcef.MCEFBrowser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.zenrovia.truthvoice.TruthVoiceClient;
import com.zenrovia.truthvoice.config.TruthVoiceConfig;
import com.zenrovia.truthvoice.state.CommunicatorStateManager;

import net.minecraft.class_2561;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_757;

import org.lwjgl.glfw.GLFW;

public class VoicemailTerminalScreen extends class_437 {
    /**
     * Comes from TruthVoiceClient.getOrCreateBrowser and may be null, which is why every handler
     * checks it before forwarding input.
     */
    private MCEFBrowser browser;
    // Scaled coordinates and dimensions
    private int termX;
    private int termY;
    private int termWidth;
    private int termHeight;
    /**
     * Factor from GUI units to browser pixels; stays 1.0 until init reads it from the window.
     */
    private double guiScale = 1.0;

    /**
     * Counts render calls, not game ticks, so the LED and VU animations run faster at higher frame
     * rates.
     */
    private long animTicks = 0;

    // Browser inner coordinates
    private int browserX;
    private int browserY;
    private int browserW;
    private int browserH;
    // Set by a press on the browser, so its release is forwarded wherever the pointer is
    private boolean browserPressed;

    public VoicemailTerminalScreen() {
        super(class_2561.method_43470("Truth Voice Voicemail & Radio Terminal"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Without field_22787 nothing is laid out: the rectangles stay 0 and browser stays null.
        if (this.field_22787 == null) return;

        // Game window GUI scale scaling for pixel-perfect CEF rendering
        this.guiScale = this.field_22787.method_22683().method_4495();

        TruthVoiceConfig config = TruthVoiceConfig.get();
        // Must come before the resize below, which reads browserW and browserH.
        calculateLayout(config);

        // Get or construct the shared browser
        this.browser = TruthVoiceClient.getOrCreateBrowser(this.field_22787);
        if (this.browser != null) {
            // Resize browser CEF texture to match physical framebuffer resolution
            int pixelW = (int) (browserW * guiScale);
            int pixelH = (int) (browserH * guiScale);
            // Each side is at least 100 pixels. For example, browserW 385 at scale 2 resizes to
            // 770 wide.
            this.browser.resize(Math.max(100, pixelW), Math.max(100, pixelH));
        }
    }

    private void calculateLayout(TruthVoiceConfig config) {
        // Upper-casing makes the match case-insensitive. Null maps to HORIZONTAL_DECK, and unknown
        // strings reach the default branch.
        String layout = config.terminalLayout != null ? config.terminalLayout.toUpperCase() : "HORIZONTAL_DECK";

        switch (layout) {
            case "TOP_ISLAND":
                // On a 480 x 270 GUI this gives min(408, 680) = 408 by min(121, 320) = 121,
                // centred horizontally and 12 from the top.
                termWidth = Math.min((int)(this.field_22789 * 0.85), 680);
                termHeight = Math.min((int)(this.field_22790 * 0.45), 320);
                termX = (this.field_22789 - termWidth) / 2;
                termY = 12;
                break;
            case "BOTTOM_CORNER":
                termWidth = Math.min((int)(this.field_22789 * 0.55), 480);
                termHeight = Math.min((int)(this.field_22790 * 0.55), 350);
                // Anchored 16 units in from the right and bottom edges.
                termX = this.field_22789 - termWidth - 16;
                termY = this.field_22790 - termHeight - 16;
                break;
            case "FULL_DESK":
                // The only layout with no pixel cap; it always fills 94% by 90% of the screen,
                // centred.
                termWidth = (int)(this.field_22789 * 0.94);
                termHeight = (int)(this.field_22790 * 0.90);
                termX = (this.field_22789 - termWidth) / 2;
                termY = (this.field_22790 - termHeight) / 2;
                break;
            case "HORIZONTAL_DECK":
            default:
                // Example on a 480 x 270 GUI: maxW 393, maxH 229, so the terminal is 393 x 229 at
                // (43, 20).
                int maxW = (int)(this.field_22789 * 0.82);
                int maxH = (int)(this.field_22790 * 0.85);
                termWidth = Math.min(maxW, 640);
                termHeight = Math.min(maxH, 400);
                termX = (this.field_22789 - termWidth) / 2;
                termY = (this.field_22790 - termHeight) / 2;
                break;
        }

        // Compute browser coordinates with padding and header space
        int headerHeight = 28;
        this.browserX = termX + 4;
        this.browserY = termY + headerHeight;
        this.browserW = Math.max(100, termWidth - 8);
        this.browserH = Math.max(100, termHeight - headerHeight - 4);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drives the LED blink and the VU bars below.
        animTicks++;

        // 1. Dark vignette mask
        context.method_25296(0, 0, this.field_22789, this.field_22790, 0x55000000, 0x77000000);

        TruthVoiceConfig config = TruthVoiceConfig.get();
        CommunicatorStateManager state = CommunicatorStateManager.getInstance();

        // 2. Terminal Deck Backdrop Case
        // Outer dark slate border
        context.method_25294(termX - 3, termY - 3, termX + termWidth + 3, termY + termHeight + 3, 0xFF1E293B);
        // Three nested fills: a 3-unit slate edge, a 1-unit near-black edge, then the deck body.
        context.method_25294(termX - 1, termY - 1, termX + termWidth + 1, termY + termHeight + 1, 0xFF020617);
        // Inner deck background
        context.method_25294(termX, termY, termX + termWidth, termY + termHeight, 0xFF060911);

        // 3. Top Status / Caller Header Bar
        int headerH = 26;
        // Gradient header
        context.method_25296(termX, termY, termX + termWidth, termY + headerH, 0xFF0F172A, 0xFF0B1220);
        context.method_25294(termX, termY + headerH, termX + termWidth, termY + headerH + 1, 0xFF10B981); // neon primary line

        // Green pulsing Online status LED
        boolean ledPulse = (animTicks % 40) < 30;
        int ledColor = ledPulse ? 0xFF10B981 : 0xFF065F46;
        context.method_25294(termX + 8, termY + 8, termX + 16, termY + 16, ledColor);

        // Render callsign badge
        String callsign = config.customCallsign != null ? config.customCallsign : "EXT-402";
        String freqInfo = "\ud83d\udef0\ufe0f RADIO TERMINAL • " + callsign + " (142.80 MHz)";
        context.method_27535(field_22793, class_2561.method_43470(freqInfo), termX + 22, termY + 8, 0x34D399);

        // Voicemail count header text
        int vmCount = state.getUnreadVoicemails();
        // Yellow text with the count when there are unread voicemails, grey otherwise.
        String vmText = vmCount > 0 ? "📼 " + vmCount + " VOICEMAIL(S)" : "📼 0 Voicemails";
        int vmColor = vmCount > 0 ? 0xFCD34D : 0x64748B;
        context.method_27535(field_22793, class_2561.method_43470(vmText), termX + termWidth - 210, termY + 8, vmColor);

        // Animated VU level bars in the header
        int vuX = termX + termWidth - 110;
        for (int i = 0; i < 4; i++) {
            // Height 3 + 7 * |sin(...)| ranges from 3 to 10. Each bar is shifted 2 ticks in phase,
            // 3 wide and 5 apart, with all bottoms aligned at termY + 18.
            int barH = (int)(3 + 7 * Math.abs(Math.sin((animTicks + (i * 2)) * 0.2)));
            context.method_25294(vuX + (i * 5), termY + 18 - barH, vuX + (i * 5) + 3, termY + 18, 0xFF10B981);
        }

        // 4. Button Controls
        int btnW = 16;
        int btnH = 14;
        // Close Button (X)
        int closeX = termX + termWidth - 22;
        // Hover bounds are inclusive on every edge, the same test the click handler uses.
        boolean hoverClose = mouseX >= closeX && mouseX <= closeX + btnW && mouseY >= termY + 6 && mouseY <= termY + 6 + btnH;
        context.method_25294(closeX, termY + 6, closeX + btnW, termY + 6 + btnH, hoverClose ? 0xFFDC2626 : 0xFF1E293B);
        context.method_27535(field_22793, class_2561.method_43470("✕"), closeX + 4, termY + 8, hoverClose ? 0xFFFFFF : 0x94A3B8);

        // Dock Resize / Layout Button
        int dockX = closeX - 22;
        boolean hoverDock = mouseX >= dockX && mouseX <= dockX + btnW && mouseY >= termY + 6 && mouseY <= termY + 6 + btnH;
        context.method_25294(dockX, termY + 6, dockX + btnW, termY + 6 + btnH, hoverDock ? 0xFF334155 : 0xFF1E293B);
        context.method_27535(field_22793, class_2561.method_43470("\ud83d\uddd6"), dockX + 3, termY + 8, hoverDock ? 0xFFFFFF : 0x94A3B8);

        // Config Button
        int gearX = dockX - 22;
        boolean hoverGear = mouseX >= gearX && mouseX <= gearX + btnW && mouseY >= termY + 6 && mouseY <= termY + 6 + btnH;
        context.method_25294(gearX, termY + 6, gearX + btnW, termY + 6 + btnH, hoverGear ? 0xFF334155 : 0xFF1E293B);
        context.method_27535(field_22793, class_2561.method_43470("⚙"), gearX + 3, termY + 8, hoverGear ? 0xFFFFFF : 0x94A3B8);

        // 5. CEF Browser Surface Render
        if (this.browser != null && this.browser.getRenderer() != null) {
            int textureId = this.browser.getRenderer().getTextureID();
            if (textureId != 0) {
                // Depth testing is off while the quad is drawn and restored afterwards, and the
                // texture slot is cleared to 0 so later drawing does not reuse it.
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(class_757::method_34543);
                RenderSystem.setShaderTexture(0, textureId);

                class_289 tessellator = class_289.method_1348();
                class_287 buffer = tessellator.method_1349();

                buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
                double x1 = browserX;
                double y1 = browserY;
                double x2 = browserX + browserW;
                double y2 = browserY + browserH;

                // Map the CEF texture (origin top-left) onto the browser area
                buffer.method_22912(x1, y2, 0.0).method_22913(0.0f, 1.0f).method_1336(255, 255, 255, 255).method_1344();
                buffer.method_22912(x2, y2, 0.0).method_22913(1.0f, 1.0f).method_1336(255, 255, 255, 255).method_1344();
                buffer.method_22912(x2, y1, 0.0).method_22913(1.0f, 0.0f).method_1336(255, 255, 255, 255).method_1344();
                buffer.method_22912(x1, y1, 0.0).method_22913(0.0f, 0.0f).method_1336(255, 255, 255, 255).method_1344();
                tessellator.method_1350();

                RenderSystem.setShaderTexture(0, 0);
                RenderSystem.enableDepthTest();
            }
        } else {
            // Render loading indicator if browser is not initialized
            context.method_25300(this.field_22793, "Connecting to Radio Terminal...", this.field_22789 / 2, this.field_22790 / 2, 0x10B981);
        }

        // Called after the browser quad, so anything super draws appears on top of it.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        TruthVoiceConfig config = TruthVoiceConfig.get();

        int btnW = 16;
        int btnH = 14;
        // Must match the offsets in method_25394, or clicks and hover highlights would land on
        // different spots.
        int closeX = termX + termWidth - 22;
        int dockX = closeX - 22;
        int gearX = dockX - 22;

        // Check interactions with terminal header controls
        if (mouseY >= termY + 6 && mouseY <= termY + 6 + btnH) {
            if (mouseX >= closeX && mouseX <= closeX + btnW) {
                this.method_25419();
                return true;
            } else if (mouseX >= dockX && mouseX <= dockX + btnW) {
                // Resize / layout cycler
                String cur = config.terminalLayout != null ? config.terminalLayout : "HORIZONTAL_DECK";
                if ("HORIZONTAL_DECK".equalsIgnoreCase(cur)) {
                    config.terminalLayout = "TOP_ISLAND";
                } else if ("TOP_ISLAND".equalsIgnoreCase(cur)) {
                    config.terminalLayout = "BOTTOM_CORNER";
                } else if ("BOTTOM_CORNER".equalsIgnoreCase(cur)) {
                    config.terminalLayout = "FULL_DESK";
                } else {
                    config.terminalLayout = "HORIZONTAL_DECK";
                }
                config.save();
                // Rerunning init recomputes both rectangles and resizes the browser for the new
                // layout.
                this.method_25426(); // Dynamically rebuild the layout
                return true;
            } else if (mouseX >= gearX && mouseX <= gearX + btnW) {
                if (this.field_22787 != null) {
                    // The settings screen receives this terminal as its parent.
                    this.field_22787.method_1507(new TruthVoiceSettingsScreen(this));
                }
                return true;
            }
        }

        // Send mouse action to CEF browser if clicked on the browser surface
        if (browser != null && isMouseInBrowser(mouseX, mouseY)) {
            // Example: a click at (100, 60) with the browser at (47, 48) and guiScale 2 is sent as
            // (106, 24).
            int sx = (int) ((mouseX - browserX) * guiScale);
            int sy = (int) ((mouseY - browserY) * guiScale);
            browser.sendMousePress(sx, sy, button);
            browser.setFocus(true);
            // Lets the matching release reach the browser even if the pointer has left the browser
            // area.
            browserPressed = true;
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // The flag is cleared before forwarding. A release after dragging outside the area can
        // send coordinates that are negative or beyond the browser size.
        if (browser != null && (browserPressed || isMouseInBrowser(mouseX, mouseY))) {
            browserPressed = false;
            int sx = (int) ((mouseX - browserX) * guiScale);
            int sy = (int) ((mouseY - browserY) * guiScale);
            browser.sendMouseRelease(sx, sy, button);
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Drags are forwarded only while inside the browser area, and only the position is sent,
        // not the button.
        if (browser != null && isMouseInBrowser(mouseX, mouseY)) {
            int sx = (int) ((mouseX - browserX) * guiScale);
            int sy = (int) ((mouseY - browserY) * guiScale);
            browser.sendMouseMove(sx, sy);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (browser != null && isMouseInBrowser(mouseX, mouseY)) {
            int sx = (int) ((mouseX - browserX) * guiScale);
            int sy = (int) ((mouseY - browserY) * guiScale);
            // One wheel step of 1.0 becomes 120. Fractions are truncated toward zero, so 0.5 sends
            // 60 and 0.004 sends 0.
            browser.sendMouseWheel(sx, sy, (int)(amount * 120.0), 0);
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Typed characters go to the browser whenever it exists, wherever the pointer is, and are
        // always consumed.
        if (browser != null) {
            browser.sendKeyTyped(chr, modifiers);
            browser.setFocus(true);
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // [ESC] closes the terminal
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }

        // Open-phone hotkey closes as well
        if (TruthVoiceClient.getOpenPhoneKey() != null && TruthVoiceClient.getOpenPhoneKey().method_1417(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }

        // [F5] browser reload
        if (keyCode == GLFW.GLFW_KEY_F5 && this.field_22787 != null) {
            TruthVoiceClient.reloadBrowser(this.field_22787);
            // Init again takes the new browser and sizes it.
            this.method_25426();
            return true;
        }

        // Every remaining key is consumed while a browser exists, so super only sees keys when
        // there is none.
        if (browser != null) {
            browser.sendKeyPress(keyCode, scanCode, modifiers);
            browser.setFocus(true);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        // Releases are forwarded for every key, including Escape and F5, whose presses were never
        // forwarded.
        if (browser != null) {
            browser.sendKeyRelease(keyCode, scanCode, modifiers);
            return true;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    private boolean isMouseInBrowser(double mouseX, double mouseY) {
        // Both edges are inclusive, so a point exactly on the right or bottom border still counts
        // as inside.
        return mouseX >= browserX && mouseX <= browserX + browserW &&
               mouseY >= browserY && mouseY <= browserY + browserH;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
