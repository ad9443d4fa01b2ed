// Stand-in for Minecraft 1.20.1's pause screen (class_433, GameMenuScreen): an empty screen that
// the pause-menu button is added to.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433(boolean showMenu) {
        super(class_2561.method_43470("Game Menu"));
    }
}
