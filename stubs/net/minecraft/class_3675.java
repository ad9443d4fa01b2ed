// Stand-in for Minecraft 1.20.1's input utilities (class_3675, InputUtil): the key type alone.
package net.minecraft;

public class class_3675 {
    public enum class_307 {
        field_1668
    }
}
