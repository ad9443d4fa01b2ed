// Stand-in for Minecraft 1.20.1's window (class_1041): its scaled size and GUI scale.
package net.minecraft;

public class class_1041 {
    private final int scaledWidth;
    private final int scaledHeight;
    private final double scale;

    public class_1041(int scaledWidth, int scaledHeight, double scale) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
        this.scale = scale;
    }

    public double method_4495() {
        return scale;
    }

    public int method_4486() {
        return scaledWidth;
    }

    public int method_4502() {
        return scaledHeight;
    }
}
