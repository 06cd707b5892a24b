// Stand-in for Minecraft's reloadable resource manager interface (host program), written for this mod's calls only.
package net.minecraft.client.resources;

public interface IReloadableResourceManager extends IResourceManager {
    /** Registers a listener told on every resource reload. */
    void func_110542_a(IResourceManagerReloadListener listener);
}
