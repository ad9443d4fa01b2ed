// Stand-in for Minecraft 1.20.1's draw context (class_332, DrawContext): not a renderer; each text
// drawn is printed with its position, and fills draw nothing.
package net.minecraft;

public class class_332 {
    private final class_310 client;

    public class_332(class_310 client) {
        this.client = client;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        System.out.println("text \"" + text + "\" at " + x + "," + y);
        return x + textRenderer.method_1727(text.toString());
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        System.out.println("text \"" + text + "\" centred at " + centerX + "," + y);
    }
}
