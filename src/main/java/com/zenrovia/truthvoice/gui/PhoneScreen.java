package com.zenrovia.truthvoice.gui;

import com.cinemamod.mcef.MCEFBrowser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.zenrovia.truthvoice.TruthVoiceClient;
import com.zenrovia.truthvoice.config.TruthVoiceConfig;

import net.minecraft.class_2561;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_757;

import org.lwjgl.glfw.GLFW;

public class PhoneScreen extends class_437 {
    private MCEFBrowser browser;
    
    private int phoneX;
    private int phoneY;
    private int phoneWidth;
    private int phoneHeight;
    
    private double guiScale = 1.0;
    // Set by a press on the phone, so its release is forwarded wherever the pointer is
    private boolean browserPressed;

    public PhoneScreen() {
        super(class_2561.method_43470("Truth Voice Phone"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Exit early if client is null
        if (this.field_22787 == null) {
            return;
        }
        
        
        // Calculate scaling coordinates to center the phone on-screen matching custom config size
        this.guiScale = this.field_22787.method_22683().method_4495();
        
        TruthVoiceConfig config = TruthVoiceConfig.get();
        float targetHeight = Math.min(this.field_22790 * config.scale, 860);
        this.phoneHeight = (int) targetHeight;
        // Width/height aspect ratio of the phone
        this.phoneWidth = (int) (this.phoneHeight * 0.4883721F);
        
        if (config.dockRight) {
            this.phoneX = this.field_22789 - this.phoneWidth - 24;
        } else {
            this.phoneX = (this.field_22789 - this.phoneWidth) / 2;
        }
        this.phoneY = (this.field_22790 - this.phoneHeight) / 2;

        // Property & Instance management is delegated to TruthVoiceClient.java singleton
        this.browser = TruthVoiceClient.getOrCreateBrowser(this.field_22787);
        
        // Resize offscreen canvas to the phone size in pixels
        if (this.browser != null) {
            int pixelW = (int)(this.phoneWidth * guiScale);
            int pixelH = (int)(this.phoneHeight * guiScale);
            this.browser.resize(pixelW, pixelH);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Darken the world behind the phone
        context.method_25296(0, 0, this.field_22789, this.field_22790, 0x44000000, 0x77000000);

        if (this.browser != null && this.browser.getRenderer() != null) {
            // 1. Draw techy hologram chassis border
            context.method_25294(phoneX - 3, phoneY - 3, phoneX + phoneWidth + 3, phoneY + phoneHeight + 3, 0xFF1E293B);
            context.method_25294(phoneX - 1, phoneY - 1, phoneX + phoneWidth + 1, phoneY + phoneHeight + 1, 0xFF020617);

            // 2. Draw MCEF offscreen texture
            int textureId = this.browser.getRenderer().getTextureID();
            if (textureId != 0) {
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(class_757::method_34543);
                RenderSystem.setShaderTexture(0, textureId);

                class_289 tessellator = class_289.method_1348();
                class_287 buffer = tessellator.method_1349();
                buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
                
                // Textured quad covering the phone area
                double x1 = this.phoneX;
                double y1 = this.phoneY;
                double x2 = this.phoneX + this.phoneWidth;
                double y2 = this.phoneY + this.phoneHeight;

                buffer.method_22912(x1, y2, 0.0).method_22913(0.0f, 1.0f).method_1336(255, 255, 255, 255).method_1344();
                buffer.method_22912(x2, y2, 0.0).method_22913(1.0f, 1.0f).method_1336(255, 255, 255, 255).method_1344();
                buffer.method_22912(x2, y1, 0.0).method_22913(1.0f, 0.0f).method_1336(255, 255, 255, 255).method_1344();
                buffer.method_22912(x1, y1, 0.0).method_22913(0.0f, 0.0f).method_1336(255, 255, 255, 255).method_1344();
                
                tessellator.method_1350();

                RenderSystem.setShaderTexture(0, 0);
                RenderSystem.enableDepthTest();
            }

        } else {
            // Fallback warning when MCEF is missing in the mods folder
            context.method_25300(this.field_22793, "MCEF library not detected! Please ensure MCEF Fabric is installed in your mods folder.", this.field_22789 / 2, this.field_22790 / 2 - 10, 0xFF5555);
            context.method_25300(this.field_22793, "Download from Modrinth / CurseForge: 'MCEF Fabric 1.20.1'", this.field_22789 / 2, this.field_22790 / 2 + 10, 0xAAAAAA);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private boolean isInsidePhone(double mouseX, double mouseY) {
        return mouseX >= this.phoneX && mouseX <= this.phoneX + this.phoneWidth &&
               mouseY >= this.phoneY && mouseY <= this.phoneY + this.phoneHeight;
    }

    private int toBrowserX(double mouseX) {
        return (int) ((mouseX - this.phoneX) * this.guiScale);
    }

    private int toBrowserY(double mouseY) {
        return (int) ((mouseY - this.phoneY) * this.guiScale);
    }

    @Override
    public void method_16014(double mouseX, double mouseY) {
        super.method_16014(mouseX, mouseY);
        if (this.browser != null && isInsidePhone(mouseX, mouseY)) {
            this.browser.sendMouseMove(toBrowserX(mouseX), toBrowserY(mouseY));
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (isInsidePhone(mouseX, mouseY)) {
            if (this.browser != null) {
                this.browser.sendMousePress(toBrowserX(mouseX), toBrowserY(mouseY), button);
                this.browser.setFocus(true); // Immediately click-focus to intercept page keystrokes
                this.browserPressed = true;
            }
            return true;
        }
        // Clicking outside phone bounds closes phone
        this.method_25419();
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (this.browser != null && (this.browserPressed || isInsidePhone(mouseX, mouseY))) {
            this.browserPressed = false;
            this.browser.sendMouseRelease(toBrowserX(mouseX), toBrowserY(mouseY), button);
            this.browser.setFocus(true);
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (this.browser != null && isInsidePhone(mouseX, mouseY)) {
            // Forward the vertical scroll amount
            this.browser.sendMouseWheel(toBrowserX(mouseX), toBrowserY(mouseY), amount, 0);
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Ignore null characters
        if (chr == '\u0000') return false;
        
        if (this.browser != null) {
            this.browser.sendKeyTyped(chr, modifiers);
            this.browser.setFocus(true); // Ensure it stays focused when typing
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Press ESC or the normal openPhoneKey to close
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || (TruthVoiceClient.getOpenPhoneKey() != null
                && TruthVoiceClient.getOpenPhoneKey().method_1417(keyCode, scanCode))) {
            this.method_25419();
            return true;
        }

        // Press F5 to force-recreate the browser instance
        if (keyCode == GLFW.GLFW_KEY_F5 && this.field_22787 != null) {
            TruthVoiceClient.reloadBrowser(this.field_22787);
            // Init again takes the new browser and sizes it.
            this.method_25426();
            return true;
        }

        if (this.browser != null) {
            this.browser.sendKeyPress(keyCode, scanCode, modifiers);
            this.browser.setFocus(true); // Ensure typing in web forms works immediately
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        if (this.browser != null) {
            this.browser.sendKeyRelease(keyCode, scanCode, modifiers);
            this.browser.setFocus(true);
            return true;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
