// Stand-in helper for Minecraft's texture loading and upload (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/** Pixel helpers shared by the texture stand-ins; pixels are ARGB ints, rows top to bottom. */
final class TexturePixels {
    private TexturePixels() {
    }

    /** Reads a PNG (or any image javax.imageio knows) through the resource manager; a missing or unreadable one throws. */
    static BufferedImage read(IResourceManager manager, ResourceLocation location) {
        try (InputStream in = manager.func_110536_a(location).func_110527_b()) {
            BufferedImage image = ImageIO.read(in);
            if (image == null) throw new IOException("Not a readable image");
            return image;
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to load texture " + location, e);
        }
    }

    static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /**
     * Uploads ARGB pixels as RGBA8 into a GL texture with nearest filtering. The 2D texture bound
     * on the active unit before is bound again afterwards.
     */
    static void upload(int texture, int[] argb, int width, int height) {
        ByteBuffer data = BufferUtils.createByteBuffer(width * height * 4);
        for (int pixel : argb) {
            data.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }
        data.flip();

        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, data);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
    }
}
