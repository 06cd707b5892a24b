// Stand-in for Minecraft's resource reload listener interface (host program), written for this mod's calls only.
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    /** Called when the resources were reloaded. */
    void func_110549_a(IResourceManager manager);
}
