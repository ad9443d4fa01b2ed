// Stand-in for Minecraft 1.20.1's RenderSystem (Blaze3D): not a renderer; it keeps the shader
// textures so that a draw can name the one bound.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

public final class RenderSystem {
    private static final int[] shaderTextures = new int[12];

    public static void disableDepthTest() {
    }

    public static void enableDepthTest() {
    }

    public static void setShader(Supplier<class_5944> shader) {
    }

    public static void setShaderTexture(int unit, int texture) {
        shaderTextures[unit] = texture;
    }

    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }
}
