/*
 * Holds the client settings as public fields and stores them as pretty-printed JSON in
 * truthvoice.json under the Fabric config directory. get() loads once and then returns the same
 * object, so a field changed by one screen is seen everywhere at once but reaches disk only when
 * save() is called.
 */
package com.zenrovia.truthvoice.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.fabricmc.loader.api.FabricLoader;

public class TruthVoiceConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "truthvoice.json");

    /**
     * Gson builds the object through the implicit no-arg constructor, so these initializers run
     * first and a key absent from the file, such as hudScale, keeps its value here, 1.0.
     */
    public String serverUrl = "https://voice.example/call/";
    public boolean autoFillMinecraftUsername = true;
    public String customCallsign = "EXT-402";
    public String voicemailPin = "9090";
    public boolean firstTimeSetupDone = false;
    public String terminalLayout = "HORIZONTAL_DECK";
    public float terminalScale = 1.0f;
    public boolean dockRight = true;
    public float scale = 0.95f;
    public float audioVolume = 1.0f;
    public boolean pushToTalk = false;

    public boolean keepAudioRunningInBackground = true;
    public boolean enableCallAlertBanner = true;
    public boolean enableVoicemailAlertBanner = true;
    public float hudScale = 1.0f;
    public float hudOpacity = 0.95f;

    // Ringtone properties
    public String ringtoneType = "BELL";
    public float ringtoneVolume = 1.0f;

    private static TruthVoiceConfig INSTANCE;

    public static TruthVoiceConfig get() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    public static TruthVoiceConfig load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                TruthVoiceConfig config = GSON.fromJson(reader, TruthVoiceConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                // An unreadable file is left as it is until the next save.
                e.printStackTrace();
                return new TruthVoiceConfig();
            }
        }
        // Reached when the file is absent or empty. The defaults are written back.
        TruthVoiceConfig config = new TruthVoiceConfig();
        config.save();
        return config;
    }

    /**
     * Errors are printed, not thrown, so a caller cannot tell whether the write happened; the
     * whole object is written out each time.
     */
    public void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
