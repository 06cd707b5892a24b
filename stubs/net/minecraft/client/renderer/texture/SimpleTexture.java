// Stand-in for Minecraft's single-image texture (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/**
 * Uploads its image nearest-filtered; Minecraft instead honours blur and clamp metadata.
 */
public class SimpleTexture extends AbstractTexture {
    private final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public void func_110551_a(IResourceManager manager) {
        BufferedImage image = TexturePixels.read(manager, location);
        TexturePixels.upload(func_110552_b(), TexturePixels.pixels(image), image.getWidth(), image.getHeight());
    }
}
