// Stand-in for Minecraft's resource interface (host program), written for this mod's calls only.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {
    /** The resource's content. */
    InputStream func_110527_b();
}
