// Stand-in for Minecraft's resource location (host program), written for this mod's calls only.
package net.minecraft.util;

import java.util.Objects;

public class ResourceLocation {
    private final String domain;
    private final String path;

    public ResourceLocation(String domain, String path) {
        this.domain = Objects.requireNonNull(domain, "domain");
        this.path = Objects.requireNonNull(path, "path");
    }

    /** "domain:path", or a bare "path" in the "minecraft" domain. */
    public ResourceLocation(String location) {
        Objects.requireNonNull(location, "location");
        int colon = location.indexOf(':');
        if (colon > 0) {
            this.domain = location.substring(0, colon);
            this.path = location.substring(colon + 1);
        } else {
            this.domain = "minecraft";
            this.path = colon == 0 ? location.substring(1) : location;
        }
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
