// Stand-in for Minecraft's texture icon interface (host program), written for this mod's calls only.
package net.minecraft.util;

public interface IIcon {
    /** Minimum U. */
    float func_94209_e();

    /** Maximum U. */
    float func_94212_f();

    /** Minimum V. */
    float func_94206_g();

    /** Maximum V. */
    float func_94210_h();

    /** U at a pixel offset 0..16 across the icon. */
    float func_94214_a(double offset);

    /** V at a pixel offset 0..16 down the icon. */
    float func_94207_b(double offset);
}
