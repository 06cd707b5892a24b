// Stand-in for Minecraft's texture atlas (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Icons registered by name are stitched into one texture, a plain grid of square cells. Every
 * cell has the size of the largest icon; smaller icons are scaled up (nearest).
 */
public class TextureMap extends AbstractTexture {
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");

    private final int type;
    private final String basePath;
    private final Map<String, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureMap(int type, String basePath) {
        this.type = type;
        this.basePath = basePath;
    }

    /** The atlas type, 0 for blocks. */
    public int func_130086_a() {
        return type;
    }

    /** Registers an icon ("domain:path", no domain means minecraft) and returns its sprite. */
    public IIcon func_94245_a(String name) {
        String key = new ResourceLocation(name).toString();
        TextureAtlasSprite sprite = sprites.get(key);
        if (sprite == null) {
            sprite = new TextureAtlasSprite(key);
            sprites.put(key, sprite);
        }
        return sprite;
    }

    /** Loads nothing, so registering needs no GL context: the host stitches through func_110571_b. */
    @Override
    public void func_110551_a(IResourceManager manager) {
    }

    /** Stitches the icons registered during TextureStitchEvent.Pre into this texture. */
    public void func_110571_b(IResourceManager manager) {
        sprites.clear();
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Pre(this));

        List<TextureAtlasSprite> list = new ArrayList<>(sprites.values());
        int count = list.size();
        BufferedImage[] images = new BufferedImage[count];
        int cell = 1;
        for (int i = 0; i < count; i++) {
            ResourceLocation name = new ResourceLocation(list.get(i).name);
            images[i] = TexturePixels.read(manager, new ResourceLocation(name.func_110624_b(),
                    basePath + "/" + name.func_110623_a() + ".png"));
            cell = Math.max(cell, Math.max(images[i].getWidth(), images[i].getHeight()));
        }

        int columns = Math.max(1, (int) Math.ceil(Math.sqrt(count)));
        int rows = Math.max(1, (count + columns - 1) / columns);
        int width = powerOfTwo(columns * cell);
        int height = powerOfTwo(rows * cell);
        int[] atlas = new int[width * height];
        for (int i = 0; i < count; i++) {
            BufferedImage image = images[i];
            int left = i % columns * cell;
            int top = i / columns * cell;
            for (int y = 0; y < cell; y++) {
                for (int x = 0; x < cell; x++) {
                    atlas[(top + y) * width + left + x] =
                            image.getRGB(x * image.getWidth() / cell, y * image.getHeight() / cell);
                }
            }
            list.get(i).setUVs(left / (float) width, (left + cell) / (float) width,
                    top / (float) height, (top + cell) / (float) height);
        }
        TexturePixels.upload(func_110552_b(), atlas, width, height);

        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Post(this));
    }

    private static int powerOfTwo(int value) {
        int result = 1;
        while (result < value) result <<= 1;
        return result;
    }
}
