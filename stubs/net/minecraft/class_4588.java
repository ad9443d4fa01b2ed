// Stand-in for Minecraft 1.20.1's vertex consumer (class_4588): texture and colour are taken and
// dropped.
package net.minecraft;

public interface class_4588 {
    default class_4588 method_22913(float u, float v) {
        return this;
    }

    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    default void method_1344() {
    }
}
