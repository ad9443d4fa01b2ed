// Stand-in for Minecraft 1.20.1's client player (class_746): playing a sound prints it.
package net.minecraft;

public class class_746 {
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        System.out.println("sound " + sound + " volume " + volume + " pitch " + pitch);
    }
}
