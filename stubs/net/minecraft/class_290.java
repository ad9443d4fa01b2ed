// Stand-in for Minecraft 1.20.1's vertex formats (class_290): position, texture and colour.
package net.minecraft;

public class class_290 {
    public static final class_293 field_1575 = new class_293();
}
