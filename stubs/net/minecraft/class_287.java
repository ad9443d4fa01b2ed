// Stand-in for Minecraft 1.20.1's buffer builder (class_287): keeps the positions of the vertices
// begun since method_1328.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 implements class_4588 {
    final List<String> vertices = new ArrayList<>();

    public void method_1328(class_293.class_5596 drawMode, class_293 format) {
        vertices.clear();
    }

    public class_4588 method_22912(double x, double y, double z) {
        vertices.add((int) x + "," + (int) y);
        return this;
    }
}
