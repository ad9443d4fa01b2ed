// Host example: does the part of Fabric Loader and the Minecraft client that can't be had here.
// It loads the mod named in fabric.mod.json, holds one in-world client and turns commands read
// from standard input into that client's input, one client tick after each.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class Host {
    private static final Map<String, Integer> KEYS = Map.of("ESCAPE", GLFW.GLFW_KEY_ESCAPE, "ENTER", GLFW.GLFW_KEY_ENTER,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "TAB", GLFW.GLFW_KEY_TAB, "F5", GLFW.GLFW_KEY_F5);
    private static int mouseX;
    private static int mouseY;

    /** Arguments: [username [scaledWidth scaledHeight [guiScale]]]. */
    public static void main(String[] args) throws Exception {
        class_310 client = start(args.length > 0 ? args[0] : "Steve",
                args.length > 2 ? Integer.parseInt(args[1]) : 427, args.length > 2 ? Integer.parseInt(args[2]) : 240,
                args.length > 3 ? Double.parseDouble(args[3]) : 2.0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) {
                run(client, line.trim());
            }
        }
    }

    /** Makes the in-world client, then calls each client entrypoint of fabric.mod.json. */
    public static class_310 start(String username, int scaledWidth, int scaledHeight, double guiScale) throws Exception {
        class_310 client = new class_310(username, scaledWidth, scaledHeight, guiScale);
        JsonObject mod = json("/fabric.mod.json");
        // Only string entries of the client list are read and only that list is run; Fabric Loader
        // also accepts object entries with an adapter and runs main entrypoints before client
        // ones.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        // The controls list, as a player sees it
        JsonObject lang = json("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        for (class_304 key : class_304.ALL) {
            System.out.println("key " + (char) key.code + ": " + lang.get(key.method_1431()).getAsString() + " (" + lang.get(key.category).getAsString() + ")");
        }
        return client;
    }

    private static JsonObject json(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(Host.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Runs one command, then one client tick. */
    public static void run(class_310 client, String line) throws Exception {
        String[] a = line.split(" ");
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "key":
                int code = KEYS.containsKey(a[1]) ? KEYS.get(a[1]) : a[1].length() == 1 ? a[1].charAt(0) : Integer.parseInt(a[1]);
                if (screen == null) {
                    class_304.press(code);
                } else {
                    screen.method_25404(code, 0, 0);
                    if (client.field_1755 != null) {
                        client.field_1755.method_16803(code, 0, 0);
                    }
                }
                break;
            case "type":
                for (char c : line.substring(5).toCharArray()) {
                    if (client.field_1755 != null) {
                        client.field_1755.method_25400(c, 0);
                    }
                }
                break;
            case "click":
                if (screen != null) {
                    double x = Double.parseDouble(a[1]);
                    double y = Double.parseDouble(a[2]);
                    int button = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                    screen.method_25402(x, y, button);
                    if (client.field_1755 != null) {
                        client.field_1755.method_25406(x, y, button);
                    }
                }
                break;
            case "move":
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                if (screen != null) {
                    screen.method_16014(mouseX, mouseY);
                }
                break;
            case "drag":
                if (screen != null) {
                    screen.method_25403(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, 0, 0);
                }
                break;
            case "scroll":
                if (screen != null) {
                    screen.method_25401(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                }
                break;
            case "pause":
                client.method_1507(new class_433(true));
                break;
            case "f1":
                client.field_1690.field_1866 = !client.field_1690.field_1866;
                break;
            case "wait":
                Thread.sleep((long) (Double.parseDouble(a[1]) * 1000));
                break;
            case "render":
                if (screen != null) {
                    screen.method_25394(new class_332(client), mouseX, mouseY, 0);
                } else {
                    // The HUD callback fires only when no screen is open; in Minecraft the in-game
                    // HUD, and so this callback, is also drawn under a screen such as the pause
                    // menu unless the GUI is hidden.
                    HudRenderCallback.EVENT.invoker().onHudRender(new class_332(client), 0);
                }
                break;
            default:
                System.out.println("unknown command: " + line);
        }
        // One end-of-tick event follows each command, whereas Minecraft ticks twenty times a
        // second whatever the input.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
    }
}
