// Stand-in for Angelica's TESR shader registry (library), written for this mod's calls only.
package com.gtnewhorizons.angelica.api.tesr;

import net.minecraft.util.ResourceLocation;

/** Shader handles; this stand-in does not compile them. */
public class TesrShaders {
    private TesrShaders() {
    }

    /** A new handle; nothing reads it. */
    public static Shader register(String name, ResourceLocation vertex, ResourceLocation fragment) {
        return new Shader();
    }

    public static final class Shader {
        private Shader() {
        }
    }
}
