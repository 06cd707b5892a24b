// Stand-in for Minecraft's OpenGL helper (host program), written for this mod's calls only.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;

public class OpenGlHelper {
    /** The last lightmap coordinates set through func_77475_a. */
    public static float lastBrightnessX;
    public static float lastBrightnessY;

    /** The default texture unit. */
    public static int field_77478_a = GL13.GL_TEXTURE0;
    /** The lightmap texture unit. */
    public static int field_77476_b = GL13.GL_TEXTURE1;

    private OpenGlHelper() {
    }

    /** Selects the active texture unit. */
    public static void func_77473_a(int unit) {
        GL13.glActiveTexture(unit);
    }

    /** Sets a unit's current texture coordinate; for the lightmap unit it is remembered. */
    public static void func_77475_a(int unit, float x, float y) {
        GL13.glMultiTexCoord2f(unit, x, y);
        if (unit == field_77476_b) {
            lastBrightnessX = x;
            lastBrightnessY = y;
        }
    }
}
