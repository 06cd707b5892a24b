// Stand-in for Minecraft's resource location (host program), written for this mod's calls only.
package net.minecraft.util;

/**
 * Pairs a domain with a path, compared by both; the two-argument constructor keeps a null or empty
 * domain, where Minecraft substitutes minecraft.
 */
public class ResourceLocation {
    private final String domain;
    private final String path;

    public ResourceLocation(String domain, String path) {
        this.domain = domain;
        this.path = path;
    }

    /** "domain:path", or a bare "path" in the "minecraft" domain. */
    public ResourceLocation(String location) {
        int colon = location.indexOf(':');
        this.domain = colon < 0 ? "minecraft" : location.substring(0, colon);
        this.path = location.substring(colon + 1);
    }

    public String func_110624_b() {
        return domain;
    }

    public String func_110623_a() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResourceLocation)) return false;
        ResourceLocation that = (ResourceLocation) other;
        return domain.equals(that.domain) && path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return 31 * domain.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }
}
