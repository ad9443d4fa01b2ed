// Stand-in for Minecraft 1.20.1's text (class_2561, Text): literal text only.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
