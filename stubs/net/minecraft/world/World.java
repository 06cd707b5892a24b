// Stand-in for Minecraft's world (host program), written for this mod's calls only.
package net.minecraft.world;

import java.util.Random;

public class World {
    /** The world's random source. */
    public final Random field_73012_v = new Random();

    public World() {
    }
}
