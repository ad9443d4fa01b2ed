/*
 * Builds a settings form that edits the TruthVoiceConfig object returned by
 * TruthVoiceConfig.get(). The server URL and callsign text fields are written to the config only
 * when the save-and-done button copies their trimmed text. Every cycler button, toggle and slider
 * instead writes its own field and calls config.save() at once. The three sliders use
 * ConfigSlider, which turns a [0, 1] position into a label and a stored value through two lambdas
 * supplied by the caller. Closing passes the constructor's parent screen to method_1507.
 */
package com.zenrovia.truthvoice.gui;

import com.zenrovia.truthvoice.config.TruthVoiceConfig;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class TruthVoiceSettingsScreen extends class_437 {
    /**
     * Screen handed back by method_25419 on close; it is stored as given, with no null check.
     */
    private final class_437 parent;
    /**
     * Kept as fields rather than locals because the save-and-done lambda reads both text fields
     * long after init returns.
     */
    private class_342 serverUrlField;
    private class_342 callsignField;

    public TruthVoiceSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Truth Voice Communicator Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Every lambda below captures this one config reference, so each control writes to the
        // same object.
        TruthVoiceConfig config = TruthVoiceConfig.get();

        // All widgets are 240 wide and start at centerX - 120, which centres the column. Row n
        // sits at 40 + 24n, and the done button adds 4, so it lands at 40 + 216 + 4 = 260.
        int centerX = this.field_22789 / 2;
        int startY = 40;
        int rowHeight = 24;

        // 1. Server Backend URL Text Entry
        serverUrlField = new class_342(
                this.field_22793,
                centerX - 120,
                startY,
                240,
                20,
                class_2561.method_43470("Server URL")
        );
        serverUrlField.method_1880(128);
        serverUrlField.method_1852(config.serverUrl);
        this.method_37063(serverUrlField);

        // 2. Callsign Text Entry
        callsignField = new class_342(
                this.field_22793,
                centerX - 120,
                startY + rowHeight,
                240,
                20,
                class_2561.method_43470("Callsign")
        );
        callsignField.method_1852(config.customCallsign);
        callsignField.method_1880(16);
        this.method_37063(callsignField);

        // 3. Layout Multi-Cycler Button
        class_4185 layoutBtn = class_4185.method_46430(
                class_2561.method_43470("Terminal Style: §e" + config.terminalLayout),
                button -> {
                    // Cycle through layouts
                    if ("HORIZONTAL_DECK".equalsIgnoreCase(config.terminalLayout)) {
                        // Order is HORIZONTAL_DECK, TOP_ISLAND, BOTTOM_CORNER, FULL_DESK and back.
                        // The literal is the receiver of equalsIgnoreCase, so a null or unknown
                        // layout reaches the else branch and resets to HORIZONTAL_DECK.
                        config.terminalLayout = "TOP_ISLAND";
                    } else if ("TOP_ISLAND".equalsIgnoreCase(config.terminalLayout)) {
                        config.terminalLayout = "BOTTOM_CORNER";
                    } else if ("BOTTOM_CORNER".equalsIgnoreCase(config.terminalLayout)) {
                        config.terminalLayout = "FULL_DESK";
                    } else {
                        config.terminalLayout = "HORIZONTAL_DECK";
                    }
                    // The label is rebuilt with the same format as the initial text, so the button
                    // shows the value just chosen.
                    button.method_25355(class_2561.method_43470("Terminal Style: §e" + config.terminalLayout));
                    // Saving on every click keeps the new layout even if the screen is left
                    // without pressing Save & Done.
                    config.save();
                }
        ).method_46434(centerX - 120, startY + rowHeight * 2, 240, 20).method_46431();
        this.method_37063(layoutBtn);

        // 4. Mic Mode Button (Push-to-Talk vs Voice Activation)
        class_4185 micModeBtn = class_4185.method_46430(
                class_2561.method_43470("Mic Mode: §a" + (config.pushToTalk ? "Push-to-Talk [M]" : "Voice Activation")),
                button -> {
                    // A plain boolean flip; the label below uses the same ternary as the initial
                    // text, so it always matches the stored flag.
                    config.pushToTalk = !config.pushToTalk;
                    button.method_25355(class_2561.method_43470("Mic Mode: §a" + (config.pushToTalk ? "Push-to-Talk [M]" : "Voice Activation")));
                    config.save();
                }
        ).method_46434(centerX - 120, startY + rowHeight * 3, 240, 20).method_46431();
        this.method_37063(micModeBtn);

        // 5. Ringtone Mode Cycler
        class_4185 ringtoneBtn = class_4185.method_46430(
                class_2561.method_43470("Alert Sound: §b" + config.ringtoneType),
                button -> {
                    // Cycle is BELL, CHIME, PLING, OFF, then back to BELL. A null or unrecognised
                    // value falls to the else branch and becomes BELL.
                    if ("BELL".equalsIgnoreCase(config.ringtoneType)) {
                        config.ringtoneType = "CHIME";
                    } else if ("CHIME".equalsIgnoreCase(config.ringtoneType)) {
                        config.ringtoneType = "PLING";
                    } else if ("PLING".equalsIgnoreCase(config.ringtoneType)) {
                        config.ringtoneType = "OFF";
                    } else {
                        config.ringtoneType = "BELL";
                    }
                    button.method_25355(class_2561.method_43470("Alert Sound: §b" + config.ringtoneType));
                    config.save();
                }
        ).method_46434(centerX - 120, startY + rowHeight * 4, 240, 20).method_46431();
        this.method_37063(ringtoneBtn);

        // 6. HUD Scale Slider
        // Slider normalized value range: 0.5 (50%) to 1.5 (150%) => normalized [0, 1]
        double initialScale = (config.hudScale - 0.5f) / 1.0f;
        // Example: a hudScale of 1.0 gives slider 0.5, shown as (0.5 + 0.5) * 100 = 100%. Slider 0
        // is 50% and slider 1 is 150%.
        this.method_37063(new ConfigSlider(
                centerX - 120, startY + rowHeight * 5, 240, 20,
                initialScale,
                val -> class_2561.method_43470("HUD Scale: §f" + (int)((0.5 + val) * 100.0) + "%"),
                val -> {
                    // Inverse of initialScale, so the slider covers 0.5 to 1.5. Each value change
                    // is saved straight away.
                    config.hudScale = (float) (0.5 + val);
                    config.save();
                }
        ));

        // 7. HUD Opacity Slider
        // Slider normalized [0,1] mapping to opacity [0.3, 1.0]
        double initialOpacity = (config.hudOpacity - 0.3f) / 0.7f;
        // initialOpacity inverts the mapping below. For example, an opacity of 0.65 gives (0.65 -
        // 0.3) / 0.7 = 0.5, and the label shows (0.3 + 0.5 * 0.7) * 100 = 65%.
        this.method_37063(new ConfigSlider(
                centerX - 120, startY + rowHeight * 6, 240, 20,
                initialOpacity,
                val -> class_2561.method_43470("HUD Opacity: §f" + (int)((0.3 + val * 0.7) * 100.0) + "%"),
                val -> {
                    // Stored as 0.3 + val * 0.7, so the slider's ends give 0.3 and 1.0.
                    config.hudOpacity = (float) (0.3 + val * 0.7);
                    config.save();
                }
        ));

        // 8. Communicator Audio Volume Slider (normalized [0,1] mapping to volume [0, 2])
        double initialVol = config.audioVolume / 2.0;
        // Volume 1.0 starts the slider at 0.5 and labels it 100%. Slider 1 stores 2.0, shown as
        // 200%.
        this.method_37063(new ConfigSlider(
                centerX - 120, startY + rowHeight * 7, 240, 20,
                initialVol,
                val -> class_2561.method_43470("Communicator Audio Volume: §f" + (int)(val * 200.0) + "%"),
                val -> {
                    config.audioVolume = (float) (val * 2.0);
                    config.save();
                }
        ));

        // 9. Rerun Onboarding Wizard Button
        class_4185 rerunSetupBtn = class_4185.method_46430(
                class_2561.method_43470("⚙️ Rerun Communicator Onboarding Wizard"),
                button -> {
                    // The wizard is only opened when field_22787 is present, and it receives this
                    // screen as its argument.
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new FirstTimeSetupScreen(this));
                    }
                }
        ).method_46434(centerX - 120, startY + rowHeight * 8, 240, 20).method_46431();
        this.method_37063(rerunSetupBtn);

        // 10. Done & Save Button
        class_4185 doneBtn = class_4185.method_46430(
                class_2561.method_43470("✓ Save & Done"),
                button -> {
                    // The only place the text fields reach the config; text typed there is not
                    // stored unless this button is pressed. Both values are trimmed before the
                    // final save, and method_25419 then returns to the parent.
                    config.serverUrl = serverUrlField.method_1882().trim();
                    config.customCallsign = callsignField.method_1882().trim();
                    config.save();
                    this.method_25419();
                }
        ).method_46434(centerX - 120, startY + rowHeight * 9 + 4, 240, 20).method_46431();
        this.method_37063(doneBtn);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Order matters: background first, then the two titles, then super, which draws the added
        // widgets above them.
        this.method_25420(context);
        int centerX = this.field_22789 / 2;

        // Title at y 15 and subtitle at y 27 both sit above the first widget row at y 40.
        context.method_25300(this.field_22793, "🛰️ TRUTH VOICE COMMUNICATOR SETTINGS", centerX, 15, 0x10B981);
        context.method_25300(this.field_22793, "Configure radio layout, audio, hotkeys, and alert preferences", centerX, 27, 0x94A3B8);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Without field_22787 this does nothing, so the screen stays open.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Custom slider class with dynamic ranges.
     */
    public static class ConfigSlider extends class_357 {
        /**
         * Used twice: once for the label given to super in the constructor and again on every
         * value update.
         */
        private final Function<Double, class_2561> textFunction;
        private final Consumer<Double> onChange;

        public ConfigSlider(int x, int y, int width, int height, double value,
                            Function<Double, class_2561> textFunction, Consumer<Double> onChange) {
            // The position passed to super is clamped to [0, 1], but the first label is built from
            // the unclamped value. A hudScale of 2.0 gives value 1.5, so the slider sits at 1.0
            // while the first label reads 200%.
            super(x, y, width, height, textFunction.apply(value), Math.max(0.0, Math.min(1.0, value)));
            this.textFunction = textFunction;
            this.onChange = onChange;
        }

        @Override
        protected void method_25346() {
            // Rebuilds the label from field_22753 through the same function, so the text follows
            // the slider.
            this.method_25355(textFunction.apply(this.field_22753));
        }

        @Override
        protected void method_25344() {
            // A null consumer is allowed; the slider then only updates its label and nothing is
            // saved.
            if (onChange != null) {
                onChange.accept(this.field_22753);
            }
        }
    }
}
