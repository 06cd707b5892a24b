// Stand-in for Minecraft's client singleton (host program), written for this mod's calls only.
package net.minecraft.client;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;

/**
 * Made without touching GL. The blocks atlas is registered in the texture manager from the start
 * but stitched only when the host says so (func_110571_b on it, or func_110436_a).
 */
public class Minecraft {
    private static Minecraft instance;

    private final SimpleReloadableResourceManager resourceManager = new SimpleReloadableResourceManager();
    private final TextureManager textureManager = new TextureManager(resourceManager);
    private final TextureMap blocks = new TextureMap(0, "textures/blocks");

    private Minecraft() {
        textureManager.func_110579_a(TextureMap.field_110575_b, blocks);
    }

    public static synchronized Minecraft func_71410_x() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public IReloadableResourceManager func_110442_L() {
        return resourceManager;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** The blocks atlas. */
    public TextureMap func_147117_R() {
        return blocks;
    }

    /** Refreshes resources: tells the reload listeners, then restitches the blocks atlas. */
    public void func_110436_a() {
        resourceManager.notifyReload();
        blocks.func_110571_b(resourceManager);
    }
}
