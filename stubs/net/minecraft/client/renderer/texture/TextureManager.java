// Stand-in for Minecraft's texture manager (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;

/** Textures by location; an unknown location is loaded as an image, and one that fails to load throws. */
public class TextureManager {
    private final IResourceManager resourceManager;
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();

    public TextureManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** Binds the texture registered under the location on the active unit, loading it first if unknown. */
    public void func_110577_a(ResourceLocation location) {
        ITextureObject texture = textures.get(location);
        if (texture == null) {
            texture = new SimpleTexture(location);
            func_110579_a(location, texture);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b());
    }

    /** Loads a texture and registers it under the location. */
    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        texture.func_110551_a(resourceManager);
        textures.put(location, texture);
        return true;
    }

    /** Deletes the texture registered under the location and forgets it. */
    public void func_147645_c(ResourceLocation location) {
        ITextureObject texture = textures.remove(location);
        if (texture != null) {
            ((AbstractTexture) texture).func_147631_c();
        }
    }
}
