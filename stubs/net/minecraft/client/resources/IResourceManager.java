// Stand-in for Minecraft's resource manager interface (host program), written for this mod's calls only.
package net.minecraft.client.resources;

import java.io.IOException;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    /** The resource at a location; a missing one throws. */
    IResource func_110536_a(ResourceLocation location) throws IOException;
}
