// Stand-in for Minecraft's atlas sprite (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;

/** An icon handed out by a TextureMap; its UVs are set when the map stitches. */
public class TextureAtlasSprite implements IIcon {
    final String name;
    private float minU;
    private float maxU;
    private float minV;
    private float maxV;

    TextureAtlasSprite(String name) {
        this.name = name;
    }

    void setUVs(float minU, float maxU, float minV, float maxV) {
        this.minU = minU;
        this.maxU = maxU;
        this.minV = minV;
        this.maxV = maxV;
    }

    @Override
    public float func_94209_e() {
        return minU;
    }

    @Override
    public float func_94212_f() {
        return maxU;
    }

    @Override
    public float func_94206_g() {
        return minV;
    }

    @Override
    public float func_94210_h() {
        return maxV;
    }

    @Override
    public float func_94214_a(double offset) {
        return (float) (minU + (maxU - minU) * offset / 16.0);
    }

    @Override
    public float func_94207_b(double offset) {
        return (float) (minV + (maxV - minV) * offset / 16.0);
    }
}
