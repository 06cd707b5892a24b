// Stand-in for Angelica's TESR shader registry (library), written for this mod's calls only.
package com.gtnewhorizons.angelica.api.tesr;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/** Shader handles by name; this stand-in does not compile them. */
public class TesrShaders {
    private static final Map<String, Shader> SHADERS = new HashMap<>();

    private TesrShaders() {
    }

    /** The handle for a name; the same name gives the same handle. */
    public static synchronized Shader register(String name, ResourceLocation vertex, ResourceLocation fragment) {
        Shader shader = SHADERS.get(name);
        if (shader == null) {
            shader = new Shader(name, vertex, fragment);
            SHADERS.put(name, shader);
        }
        return shader;
    }

    public static final class Shader {
        private final String name;
        private final ResourceLocation vertex;
        private final ResourceLocation fragment;

        private Shader(String name, ResourceLocation vertex, ResourceLocation fragment) {
            this.name = name;
            this.vertex = vertex;
            this.fragment = fragment;
        }

        @Override
        public String toString() {
            return "Shader{" + name + ", " + vertex + ", " + fragment + "}";
        }
    }
}
