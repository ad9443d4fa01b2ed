/*
 * Runs a three-step wizard that takes a callsign, then a voicemail PIN, then shows a summary
 * before marking setup done. currentStep is the shared state: the Back and Next handlers change
 * it, updateStepVisibility matches the fields and the Next label to it, and method_25394 draws the
 * text for it. Steps 1 and 2 write straight into the shared TruthVoiceConfig object, but only step
 * 3 calls save, so leaving early keeps the edits in memory without writing them. Finishing passes
 * a new VoicemailTerminalScreen to method_1507.
 */
package com.zenrovia.truthvoice.gui;

import com.zenrovia.truthvoice.config.TruthVoiceConfig;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class FirstTimeSetupScreen extends class_437 {
    /**
     * May be null; method_25419 passes it back unchanged.
     */
    private final class_437 parentScreen;
    /**
     * Stays between 1 and 3: Back lowers it only above 1 and Next raises it only below 3.
     */
    private int currentStep = 1;
    
    private class_342 callsignField;
    private class_342 pinField;
    private class_4185 nextButton;
    private class_4185 backButton;

    public FirstTimeSetupScreen(class_437 parentScreen) {
        super(class_2561.method_43470("Truth Voice Communicator Setup"));
        this.parentScreen = parentScreen;
    }

    /**
     * currentStep is not reset here, so a repeated call rebuilds every widget for the step already
     * reached and relies on updateStepVisibility at the end; the fields are refilled from config,
     * dropping text typed since the last Next.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        TruthVoiceConfig config = TruthVoiceConfig.get();

        // Text fields
        // A callsign left empty by step 1 shows here as "EXT-402" but stays empty in config.
        // getOrCreateBrowser then leaves it out of the URL.
        String currentCallsign = (config.customCallsign != null && !config.customCallsign.isEmpty()) ? config.customCallsign : "EXT-402";

        this.callsignField = new class_342(this.field_22793, centerX - 110, centerY - 15, 220, 20, class_2561.method_43470("Callsign"));
        this.callsignField.method_1852(currentCallsign);
        this.callsignField.method_1880(16);
        this.method_37063(this.callsignField);

        // PIN field shares the callsign field's position; only one is visible per step
        this.pinField = new class_342(this.field_22793, centerX - 110, centerY - 15, 220, 20, class_2561.method_43470("Voicemail PIN"));
        // A null PIN shows the same value the config class starts with.
        this.pinField.method_1852(config.voicemailPin != null ? config.voicemailPin : "9090");
        this.pinField.method_1880(8);
        this.method_37063(this.pinField);

        // Back button (dynamic navigation)
        this.backButton = class_4185.method_46430(class_2561.method_43470("‹ Back"), button -> {
            // At step 1, Back leaves the wizard through method_25419 instead of going to a step 0.
            if (currentStep > 1) {
                currentStep--;
                updateStepVisibility();
            } else {
                this.method_25419();
            }
        }).method_46434(centerX - 110, centerY + 55, 65, 20).method_46431();
        this.method_37063(this.backButton);

        this.nextButton = class_4185.method_46430(class_2561.method_43470("Next ➔"), button -> {
            if (currentStep == 1) {
                // Store the callsign as typed
                config.customCallsign = callsignField.method_1882().trim();
                currentStep = 2;
                updateStepVisibility();
            } else if (currentStep == 2) {
                config.voicemailPin = pinField.method_1882().trim();
                currentStep = 3;
                updateStepVisibility();
            } else if (currentStep == 3) {
                // Mark done & save
                config.firstTimeSetupDone = true;
                // Saving comes before the screen change, so the flag is on disk even when
                // field_22787 is null; later toggles then open the terminal instead of this
                // wizard.
                config.save();
                
                // Transition directly to main terminal
                if (field_22787 != null) {
                    field_22787.method_1507(new VoicemailTerminalScreen());
                }
            }
        }).method_46434(centerX - 35, centerY + 55, 145, 20).method_46431();
        this.method_37063(this.nextButton);

        this.updateStepVisibility();
    }

    /**
     * Each text field gets true only on its own step, so at step 3 neither does; the Next label
     * names what the coming press will do.
     */
    private void updateStepVisibility() {
        if (this.callsignField != null) {
            this.callsignField.method_1862(this.currentStep == 1);
        }
        if (this.pinField != null) {
            this.pinField.method_1862(this.currentStep == 2);
        }
        
        // Update nextButton label based on step
        if (this.nextButton != null) {
            if (this.currentStep == 1) {
                this.nextButton.method_25355(class_2561.method_43470("Security Step ➔"));
            } else if (this.currentStep == 2) {
                this.nextButton.method_25355(class_2561.method_43470("Review & Connect ➔"));
            } else {
                this.nextButton.method_25355(class_2561.method_43470("✓ Initialize Communicator"));
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // The card is centred from its fixed 320 by 220 size: on a 480 by 270 screen, cardX = 240
        // - 160 = 80 and cardY = 135 - 110 = 25, and the buttons at centerY + 55 = 190 sit above
        // its bottom edge at 245.
        int cardWidth = 320;
        int cardHeight = 220;
        int cardX = centerX - cardWidth / 2;
        int cardY = centerY - cardHeight / 2;

        // Card panel with outline
        context.method_25294(cardX - 2, cardY - 2, cardX + cardWidth + 2, cardY + cardHeight + 2, 0xFF10B981);
        context.method_25294(cardX, cardY, cardX + cardWidth, cardY + cardHeight, 0xF50B1220);
        
        // Title bar gradient
        context.method_25296(cardX, cardY, cardX + cardWidth, cardY + 32, 0x5010B981, 0x050B1220);

        // Header
        context.method_25300(this.field_22793, "🛰️ TRUTH VOICE COMMUNICATOR TERMINAL", centerX, cardY + 10, 0x34D399);
        context.method_25300(this.field_22793, "First-Time Terminal Setup (Step " + currentStep + " of 3)", centerX, cardY + 22, 0x94A3B8);

        // Retrieve current Minecraft operator username
        String username = field_22787 != null && field_22787.method_1548() != null ? field_22787.method_1548().method_1676() : "Citizen";

        // Content areas based on current step
        if (currentStep == 1) {
            context.method_25300(this.field_22793, "Step 1: Set Your Radio Callsign & Extension", centerX, cardY + 45, 0xFFFFFF);
            context.method_27535(this.field_22793, class_2561.method_43470("Minecraft Operator: §e" + username), centerX - 110, cardY + 65, 0xE2E8F0);
            context.method_27535(this.field_22793, class_2561.method_43470("Choose Communicator Extension / Callsign:"), centerX - 110, cardY + 80, 0x94A3B8);
        } 
        else if (currentStep == 2) {
            context.method_25300(this.field_22793, "Step 2: Voicemail & Terminal Access Key", centerX, cardY + 45, 0xFFFFFF);

            int boxWidth = 240;
            int boxX = centerX - boxWidth / 2;
            int boxY = cardY + 60;
            context.method_25294(boxX, boxY, boxX + boxWidth, boxY + 28, 0x40EF4444);
            context.method_27535(this.field_22793, class_2561.method_43470("§c§lACCOUNT SAFETY NOTICE:"), boxX + 5, boxY + 4, 0xFCA5A5);
            context.method_27535(this.field_22793, class_2561.method_43470("Use only your in-game voicemail PIN/key."), boxX + 5, boxY + 15, 0xFECACA);

            context.method_27535(this.field_22793, class_2561.method_43470("Enter Server Access Key / Voicemail PIN:"), centerX - 110, cardY + 92, 0x94A3B8);
        } 
        else if (currentStep == 3) {
            context.method_25300(this.field_22793, "Step 3: Setup Summary & Ready", centerX, cardY + 45, 0x34D399);
            
            // The summary reads config directly, so a callsign cleared in step 1 prints as empty
            // here, not as the default the field showed.
            TruthVoiceConfig config = TruthVoiceConfig.get();
            int infoY = cardY + 68;
            context.method_27535(this.field_22793, class_2561.method_43470("• Operator Name: §f" + username), centerX - 100, infoY, 0x94A3B8);
            context.method_27535(this.field_22793, class_2561.method_43470("• Terminal Callsign: §a" + config.customCallsign), centerX - 100, infoY + 14, 0x94A3B8);
            context.method_27535(this.field_22793, class_2561.method_43470("• Terminal Deck Style: §e" + config.terminalLayout), centerX - 100, infoY + 28, 0x94A3B8);
            context.method_27535(this.field_22793, class_2561.method_43470("• Status: §bReady for WebRTC voice calls"), centerX - 100, infoY + 42, 0x94A3B8);
        }

        // Called last so the widgets draw over the card and its text.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Back on step 1 and ESC return to the screen that opened the wizard (none closes it).
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parentScreen);
        }
    }
}
