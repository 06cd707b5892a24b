// Stand-in for Angelica's TESR material (library), written for this mod's calls only.
package com.gtnewhorizons.angelica.api.tesr;

/**
 * How a bucket draws. Default: opaque, lit, no cutout, depth write on, colour taken from the
 * current GL colour.
 */
public class TesrMaterial {
    static final int OPAQUE = 0;
    static final int TRANSLUCENT = 1;
    static final int ADDITIVE = 2;

    int blend = OPAQUE;
    boolean unlit;
    boolean hasLightmap;
    float lightmapX;
    float lightmapY;
    boolean cutout;
    float alphaRef;
    boolean depthWrite = true;
    boolean hasColor;
    float red;
    float green;
    float blue;
    float alpha;
    boolean depthOnly;
    boolean depthEqual;

    private TesrMaterial() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final TesrMaterial material = new TesrMaterial();

        private Builder() {
        }

        /** No fixed-function lighting. */
        public Builder unlit() {
            material.unlit = true;
            return this;
        }

        /** Lightmap coordinates to draw with. */
        public Builder lightmap(float x, float y) {
            material.hasLightmap = true;
            material.lightmapX = x;
            material.lightmapY = y;
            return this;
        }

        /** Drops fragments whose alpha is not above alphaRef. */
        public Builder cutout(float alphaRef) {
            material.cutout = true;
            material.alphaRef = alphaRef;
            return this;
        }

        /** Alpha blending (SRC_ALPHA, ONE_MINUS_SRC_ALPHA). */
        public Builder translucent() {
            material.blend = TRANSLUCENT;
            return this;
        }

        /** Additive blending (SRC_ALPHA, ONE). */
        public Builder additiveAlpha() {
            material.blend = ADDITIVE;
            return this;
        }

        /** Marks geometry as frequently rebuilt; no effect on drawing here. */
        public Builder stream() {
            return this;
        }

        /** The shader to draw with; ignored, this stand-in draws fixed-function. */
        public Builder shader(TesrShaders.Shader shader) {
            return this;
        }

        public Builder noDepthWrite() {
            material.depthWrite = false;
            return this;
        }

        /** A fixed colour instead of the current GL colour. */
        public Builder color(float r, float g, float b, float a) {
            material.hasColor = true;
            material.red = r;
            material.green = g;
            material.blue = b;
            material.alpha = a;
            return this;
        }

        /** Writes depth only, no colour. */
        public Builder depthOnly() {
            material.depthOnly = true;
            return this;
        }

        /** Draws only where the depth equals the stored depth. */
        public Builder depthEqual() {
            material.depthEqual = true;
            return this;
        }

        public TesrMaterial build() {
            return material;
        }
    }
}
