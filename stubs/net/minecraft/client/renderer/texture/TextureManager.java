// Stand-in for Minecraft's texture manager (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;

/** Textures by location; an unknown location is loaded as an image, or gets the missing texture. */
public class TextureManager {
    private static final Logger LOG = LogManager.getLogger("TextureManager");

    private final IResourceManager resourceManager;
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();
    /** Shared by every location that failed to load; made on first need. */
    private MissingTexture missing;

    public TextureManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** Binds the texture registered under the location on the active unit, loading it first if unknown. */
    public void func_110577_a(ResourceLocation location) {
        ITextureObject texture = textures.get(location);
        if (texture == null) {
            func_110579_a(location, new SimpleTexture(location));
            texture = textures.get(location);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b());
    }

    /** Loads a texture and registers it under the location; a failed load registers the missing texture. */
    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        try {
            texture.func_110551_a(resourceManager);
            textures.put(location, texture);
            return true;
        } catch (IOException e) {
            LOG.warn("Using missing texture, unable to load {}: {}", location, e.toString());
            if (texture instanceof AbstractTexture) {
                ((AbstractTexture) texture).func_147631_c();
            }
            textures.put(location, missing());
            return false;
        }
    }

    /** Deletes the texture registered under the location and forgets it. */
    public void func_147645_c(ResourceLocation location) {
        ITextureObject texture = textures.remove(location);
        if (texture == null || texture == missing) return;
        if (texture instanceof AbstractTexture) {
            ((AbstractTexture) texture).func_147631_c();
        } else {
            GL11.glDeleteTextures(texture.func_110552_b());
        }
    }

    private MissingTexture missing() {
        if (missing == null) {
            missing = new MissingTexture();
            missing.func_110551_a(resourceManager);
        }
        return missing;
    }

    private static final class MissingTexture extends AbstractTexture {
        @Override
        public void func_110551_a(IResourceManager manager) {
            TexturePixels.upload(func_110552_b(), TexturePixels.missing(),
                    TexturePixels.MISSING_SIZE, TexturePixels.MISSING_SIZE);
        }
    }
}
