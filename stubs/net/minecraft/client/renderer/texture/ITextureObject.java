// Stand-in for Minecraft's texture object interface (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.resources.IResourceManager;

public interface ITextureObject {
    /** Loads the texture's pixels into its GL texture. */
    void func_110551_a(IResourceManager manager);

    /** The GL texture id. */
    int func_110552_b();
}
