// Stand-in for Minecraft 1.20.1's key binding (class_304, KeyBinding): counts the presses of its
// key until they are taken by method_1436.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    // Host side: every binding made, as Minecraft keeps them to route key presses
    public static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    public final int code;
    public final String category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    // Host side: a key pressed while no screen is open
    public static void press(int keyCode) {
        for (class_304 binding : ALL) {
            if (binding.code == keyCode) {
                binding.timesPressed++;
            }
        }
    }

    public String method_1431() {
        return translationKey;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == code;
    }
}
