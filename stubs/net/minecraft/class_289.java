// Stand-in for Minecraft 1.20.1's tessellator (class_289): not a renderer; drawing prints the
// quad's corners and the bound shader texture.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    private final class_287 buffer = new class_287();

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_1349() {
        return buffer;
    }

    public void method_1350() {
        System.out.println("quad " + buffer.vertices + " texture " + RenderSystem.getShaderTexture(0));
    }
}
