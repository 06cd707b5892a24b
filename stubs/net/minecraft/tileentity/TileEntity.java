// Stand-in for Minecraft's tile entity (host program), written for this mod's calls only.
package net.minecraft.tileentity;

import net.minecraft.world.World;

public class TileEntity {
    /** The world the tile entity is in. */
    public World field_145850_b;
    /** Block x, y and z. */
    public int field_145851_c;
    public int field_145848_d;
    public int field_145849_e;
}
