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

    final int blend;
    final boolean unlit;
    final boolean hasLightmap;
    final float lightmapX;
    final float lightmapY;
    final boolean cutout;
    final float alphaRef;
    final boolean stream;
    final TesrShaders.Shader shader;
    final boolean depthWrite;
    final boolean hasColor;
    final float red;
    final float green;
    final float blue;
    final float alpha;
    final boolean depthOnly;
    final boolean depthEqual;

    private TesrMaterial(Builder b) {
        blend = b.blend;
        unlit = b.unlit;
        hasLightmap = b.hasLightmap;
        lightmapX = b.lightmapX;
        lightmapY = b.lightmapY;
        cutout = b.cutout;
        alphaRef = b.alphaRef;
        stream = b.stream;
        shader = b.shader;
        depthWrite = b.depthWrite;
        hasColor = b.hasColor;
        red = b.red;
        green = b.green;
        blue = b.blue;
        alpha = b.alpha;
        depthOnly = b.depthOnly;
        depthEqual = b.depthEqual;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int blend = OPAQUE;
        private boolean unlit;
        private boolean hasLightmap;
        private float lightmapX;
        private float lightmapY;
        private boolean cutout;
        private float alphaRef;
        private boolean stream;
        private TesrShaders.Shader shader;
        private boolean depthWrite = true;
        private boolean hasColor;
        private float red;
        private float green;
        private float blue;
        private float alpha;
        private boolean depthOnly;
        private boolean depthEqual;

        private Builder() {
        }

        /** No fixed-function lighting. */
        public Builder unlit() {
            unlit = true;
            return this;
        }

        /** Lightmap coordinates to draw with. */
        public Builder lightmap(float x, float y) {
            hasLightmap = true;
            lightmapX = x;
            lightmapY = y;
            return this;
        }

        /** Drops fragments whose alpha is not above alphaRef. */
        public Builder cutout(float alphaRef) {
            cutout = true;
            this.alphaRef = alphaRef;
            return this;
        }

        /** Alpha blending (SRC_ALPHA, ONE_MINUS_SRC_ALPHA). */
        public Builder translucent() {
            blend = TRANSLUCENT;
            return this;
        }

        /** Additive blending (SRC_ALPHA, ONE). */
        public Builder additiveAlpha() {
            blend = ADDITIVE;
            return this;
        }

        /** Marks geometry as frequently rebuilt; no effect on drawing here. */
        public Builder stream() {
            stream = true;
            return this;
        }

        /** The shader to draw with; recorded only, this stand-in draws fixed-function. */
        public Builder shader(TesrShaders.Shader shader) {
            this.shader = shader;
            return this;
        }

        public Builder noDepthWrite() {
            depthWrite = false;
            return this;
        }

        /** A fixed colour instead of the current GL colour. */
        public Builder color(float r, float g, float b, float a) {
            hasColor = true;
            red = r;
            green = g;
            blue = b;
            alpha = a;
            return this;
        }

        /** Writes depth only, no colour. */
        public Builder depthOnly() {
            depthOnly = true;
            return this;
        }

        /** Draws only where the depth equals the stored depth. */
        public Builder depthEqual() {
            depthEqual = true;
            return this;
        }

        public TesrMaterial build() {
            return new TesrMaterial(this);
        }
    }
}
