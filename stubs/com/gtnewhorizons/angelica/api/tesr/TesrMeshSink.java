// Stand-in for Angelica's TESR mesh sink interface (library), written for this mod's calls only.
package com.gtnewhorizons.angelica.api.tesr;

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

public interface TesrMeshSink {
    /** Opens a bucket drawn with the texture and material; its quads go into the returned tessellator. */
    Tessellator angelica$bucket(VertexFormat format, ResourceLocation texture, TesrMaterial material);
}
