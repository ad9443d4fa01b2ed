// Stand-in for Minecraft 1.20.1's text field (class_342, TextFieldWidget): takes typed characters
// up to its max length while visible and focused; BACKSPACE deletes the last one.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public String method_1882() {
        return text;
    }

    public void method_1862(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (visible) {
            context.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(text), x + 4, y + (height - 8) / 2, 0xE0E0E0);
        }
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!visible || text.length() >= maxLength) {
            return false;
        }
        // The character is appended at the end, whereas Minecraft inserts it at the cursor.
        text += chr;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Empty text gives false here; Minecraft returns true for BACKSPACE on any active field.
        if (!visible || keyCode != 259 || text.isEmpty()) {
            return false;
        }
        text = text.substring(0, text.length() - 1);
        return true;
    }
}
