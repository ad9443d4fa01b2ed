// Stand-in for Minecraft 1.20.1's widget (class_339, ClickableWidget): a visible box with a
// message that takes clicks inside it and draws its message centred.
package net.minecraft;

public abstract class class_339 implements class_364 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected class_2561 message;
    public boolean visible = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (visible) {
            context.method_25300(class_310.method_1551().field_1772, message.toString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button clicks here, with no sound; in Minecraft only the left button (0)
        // clicks, and it plays a press sound.
        if (visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height) {
            onClick(mouseX);
            return true;
        }
        return false;
    }

    protected void onClick(double mouseX) {
    }
}
