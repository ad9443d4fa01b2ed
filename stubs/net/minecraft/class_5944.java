// Stand-in for Minecraft 1.20.1's shader program (class_5944): nothing is compiled.
package net.minecraft;

public class class_5944 {
}
