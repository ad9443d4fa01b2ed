// Stand-in for Minecraft 1.20.1's sound events (class_3417): the four registry entries played.
package net.minecraft;

public class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14725 = of("field_14725");
    public static final class_6880.class_6883<class_3414> field_14622 = of("field_14622");
    public static final class_6880.class_6883<class_3414> field_14793 = of("field_14793");
    public static final class_6880.class_6883<class_3414> field_15204 = of("field_15204");

    private static class_6880.class_6883<class_3414> of(String name) {
        return new class_6880.class_6883<>(new class_3414(name));
    }
}
