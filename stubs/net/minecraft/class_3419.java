// Stand-in for Minecraft 1.20.1's sound category (class_3419): master alone.
package net.minecraft;

public enum class_3419 {
    field_15248
}
