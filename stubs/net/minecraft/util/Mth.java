// Stand-in for Minecraft's Mth: the one maths helper the mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** The angle in degrees brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) wrapped -= 360f;
        if (wrapped < -180f) wrapped += 360f;
        return wrapped;
    }
}
