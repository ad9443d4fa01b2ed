// Stand-in for Minecraft 1.20.1's client (class_310, MinecraftClient): one in-world client that
// keeps the open screen and runs the tasks handed to execute when the host ticks.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724 = new class_746();
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_320 session;
    private final class_1041 window;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(String username, int scaledWidth, int scaledHeight, double scale) {
        this.session = new class_320(username);
        this.window = new class_1041(scaledWidth, scaledHeight, scale);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Opens the screen the way Minecraft and Fabric API do: init at the window's scaled size, then
     * ScreenEvents.AFTER_INIT. Null closes the open screen.
     */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, window.method_4486(), window.method_4502());
        }
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    // Host side: runs the queued tasks, as the client thread does once a tick
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
