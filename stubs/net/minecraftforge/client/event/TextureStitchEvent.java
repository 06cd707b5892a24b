// Stand-in for Forge's texture stitch events (host program), written for this mod's calls only.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.client.renderer.texture.TextureMap;

public class TextureStitchEvent extends Event {
    public final TextureMap map;

    private TextureStitchEvent(TextureMap map) {
        this.map = map;
    }

    /** Posted before a map stitches; icons are registered then. */
    public static class Pre extends TextureStitchEvent {
        public Pre(TextureMap map) {
            super(map);
        }
    }

    /** Posted after a map stitched. */
    public static class Post extends TextureStitchEvent {
        public Post(TextureMap map) {
            super(map);
        }
    }
}
