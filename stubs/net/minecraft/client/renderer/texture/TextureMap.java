// Stand-in for Minecraft's texture atlas (host program), written for this mod's calls only.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Icons registered by name are stitched into one texture, a plain grid of square cells. Every
 * cell has the size of the largest icon; smaller icons are scaled up (nearest), and a vertical
 * strip of square frames (an animation) shows its first frame.
 */
public class TextureMap extends AbstractTexture {
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");

    private static final Logger LOG = LogManager.getLogger("TextureMap");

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

    @Override
    public void func_110551_a(IResourceManager manager) throws IOException {
        func_110571_b(manager);
    }

    /** Stitches the icons registered during TextureStitchEvent.Pre into this texture. */
    public void func_110571_b(IResourceManager manager) {
        sprites.clear();
        MinecraftForge.EVENT_BUS.post(new TextureStitchEvent.Pre(this));

        List<TextureAtlasSprite> list = new ArrayList<>(sprites.values());
        int count = list.size();
        int[][] frames = new int[count][];
        int[] widths = new int[count];
        int[] heights = new int[count];
        int cell = TexturePixels.MISSING_SIZE;
        for (int i = 0; i < count; i++) {
            ResourceLocation name = new ResourceLocation(list.get(i).name);
            ResourceLocation file = new ResourceLocation(name.func_110624_b(),
                    basePath + "/" + name.func_110623_a() + ".png");
            try {
                BufferedImage image = TexturePixels.read(manager, file);
                frames[i] = TexturePixels.pixels(image);
                widths[i] = image.getWidth();
                heights[i] = image.getHeight();
                if (heights[i] > widths[i] && heights[i] % widths[i] == 0) {
                    // The frame is the top square; the array's row width stays the image width.
                    heights[i] = widths[i];
                }
            } catch (IOException e) {
                LOG.warn("Using missing texture, unable to load {}: {}", file, e.toString());
                frames[i] = TexturePixels.missing();
                widths[i] = TexturePixels.MISSING_SIZE;
                heights[i] = TexturePixels.MISSING_SIZE;
            }
            cell = Math.max(cell, Math.max(widths[i], heights[i]));
        }

        int columns = Math.max(1, (int) Math.ceil(Math.sqrt(count)));
        int rows = Math.max(1, (count + columns - 1) / columns);
        int width = powerOfTwo(columns * cell);
        int height = powerOfTwo(rows * cell);
        int[] atlas = new int[width * height];
        for (int i = 0; i < count; i++) {
            int left = i % columns * cell;
            int top = i / columns * cell;
            for (int y = 0; y < cell; y++) {
                int sourceY = y * heights[i] / cell;
                for (int x = 0; x < cell; x++) {
                    int sourceX = x * widths[i] / cell;
                    atlas[(top + y) * width + left + x] = frames[i][sourceY * widths[i] + sourceX];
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
