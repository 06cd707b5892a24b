// Stand-in for Angelica's TESR mesh cache (library), written for this mod's calls only.
package com.gtnewhorizons.angelica.api.tesr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.gtnewhorizon.gtnhlib.client.renderer.DirectTessellator;
import com.gtnewhorizon.gtnhlib.client.renderer.TessellatorManager;
import com.gtnewhorizon.gtnhlib.client.renderer.vao.IVertexArrayObject;
import com.gtnewhorizon.gtnhlib.client.renderer.vao.IndexBuffer;
import com.gtnewhorizon.gtnhlib.client.renderer.vao.VAOManager;
import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;
import org.lwjgl.opengl.GL11;

/** Meshes built once per key, as buckets of (texture, material, VAO), and drawn in order. */
public class TesrMeshCache {
    private static final Map<Object, List<Bucket>> MESHES = new HashMap<>();

    private TesrMeshCache() {
    }

    /** Draws the key's mesh, building it with the builder first if the key has none. */
    public static void renderCached(Object key, TesrMeshBuilder builder) {
        List<Bucket> mesh = MESHES.get(key);
        if (mesh == null) {
            mesh = build(builder);
            MESHES.put(key, mesh);
        }
        for (Bucket bucket : mesh) {
            draw(bucket);
        }
    }

    /** Deletes and forgets the key's mesh, so the next renderCached builds it again. */
    public static void invalidate(Object key) {
        List<Bucket> mesh = MESHES.remove(key);
        if (mesh != null) {
            for (Bucket bucket : mesh) {
                bucket.vao.delete();
            }
        }
    }

    private static List<Bucket> build(TesrMeshBuilder builder) {
        Sink sink = new Sink();
        builder.angelica$build(sink);
        sink.seal();
        return sink.buckets;
    }

    private static void draw(Bucket bucket) {
        TesrMaterial material = bucket.material;
        float lightX = OpenGlHelper.lastBrightnessX;
        float lightY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(bucket.texture);

        if (material.blend == TesrMaterial.OPAQUE) {
            GL11.glDisable(GL11.GL_BLEND);
        } else {
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA,
                    material.blend == TesrMaterial.ADDITIVE ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
        }

        GL11.glDepthMask(material.depthWrite);
        if (material.depthOnly) {
            GL11.glColorMask(false, false, false, false);
        }
        if (material.depthEqual) {
            GL11.glDepthFunc(GL11.GL_EQUAL);
        }

        if (material.cutout) {
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            GL11.glAlphaFunc(GL11.GL_GREATER, material.alphaRef);
        } else {
            GL11.glDisable(GL11.GL_ALPHA_TEST);
        }

        if (material.unlit) {
            GL11.glDisable(GL11.GL_LIGHTING);
        }
        if (material.hasLightmap) {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, material.lightmapX, material.lightmapY);
        }

        if (material.hasColor) {
            GL11.glColor4f(material.red, material.green, material.blue, material.alpha);
        }

        bucket.vao.render();

        if (material.hasLightmap) {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lightX, lightY);
        }
        GL11.glPopAttrib();
    }

    private static final class Bucket {
        final ResourceLocation texture;
        final TesrMaterial material;
        final IVertexArrayObject vao;

        Bucket(ResourceLocation texture, TesrMaterial material, IVertexArrayObject vao) {
            this.texture = texture;
            this.material = material;
            this.vao = vao;
        }
    }

    /** Opens one capture per bucket; the open one is finished and uploaded when the next opens or the build ends. */
    private static final class Sink implements TesrMeshSink {
        final List<Bucket> buckets = new ArrayList<>();
        private DirectTessellator open;
        private IndexBuffer ebo;
        private IVertexArrayObject vao;

        @Override
        public Tessellator angelica$bucket(VertexFormat format, ResourceLocation texture, TesrMaterial material) {
            seal();
            open = TessellatorManager.startCapturingDirect(format);
            open.func_78382_b();
            ebo = new IndexBuffer();
            vao = VAOManager.createMutableVAO(format, GL11.GL_TRIANGLES, ebo);
            buckets.add(new Bucket(texture, material, vao));
            return open;
        }

        /** Finishes and uploads the open bucket. */
        void seal() {
            if (open == null) return;
            open.func_78381_a();
            open.allocateToVBO(vao, ebo);
            open = null;
            TessellatorManager.stopCapturingDirect();
        }
    }
}
