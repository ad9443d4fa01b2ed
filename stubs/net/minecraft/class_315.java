// Stand-in for Minecraft 1.20.1's game options (class_315): only the HUD-hidden (F1) flag.
package net.minecraft;

public class class_315 {
    public boolean field_1866;
}
