// Stand-in for Minecraft's tile entity renderer base (host program), written for this mod's calls only.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public abstract class TileEntitySpecialRenderer {
    /** Renders a tile entity at the given position relative to the camera. */
    public abstract void func_147500_a(TileEntity te, double x, double y, double z, float partialTicks);
}
