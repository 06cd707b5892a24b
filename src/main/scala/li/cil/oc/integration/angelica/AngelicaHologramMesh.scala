package li.cil.oc.integration.angelica

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import com.gtnewhorizons.angelica.api.tesr.TesrMaterial
import com.gtnewhorizons.angelica.api.tesr.TesrMeshBuilder
import com.gtnewhorizons.angelica.api.tesr.TesrMeshCache
import com.gtnewhorizons.angelica.api.tesr.TesrMeshSink
import li.cil.oc.client.Textures
import li.cil.oc.client.renderer.tileentity.HologramMesh
import li.cil.oc.client.renderer.tileentity.HologramRenderer
import li.cil.oc.common.tileentity.Hologram
import org.lwjgl.opengl.GL11

// Hologram = two cached buckets (depth prepass, then color), keyed by the hologram itself.
// needsRendering drops the cached mesh via TesrMeshCache.invalidate.
object AngelicaHologramMesh extends HologramMesh {
  override def init(): Unit = {}

  override def draw(hologram: Hologram, alpha: Float, x: Double, y: Double, z: Double, partialTicks: Float) {
    GL11.glPushMatrix()
    val inside = HologramRenderer.applyTransform(hologram, x, y, z, partialTicks)
    GL11.glColor4f(1.0f, 1.0f, 1.0f, alpha)

    // Invalidate before renderCached so this same call rebuilds; clearing the flag keeps later
    // frames on the cached mesh.
    if (hologram.needsRendering) {
      TesrMeshCache.invalidate(hologram)
      hologram.needsRendering = false
    }

    // The builder reads this field only when renderCached has to build, so it must be set before
    // that call.
    HologramMeshBuilder.hologram = hologram
    // Mirror HologramRenderer: cull off when inside so the quads show from within the bounds.
    val cull = GL11.glIsEnabled(GL11.GL_CULL_FACE)
    if (inside) GL11.glDisable(GL11.GL_CULL_FACE) else GL11.glEnable(GL11.GL_CULL_FACE)
    TesrMeshCache.renderCached(hologram, HologramMeshBuilder)
    if (cull) GL11.glEnable(GL11.GL_CULL_FACE) else GL11.glDisable(GL11.GL_CULL_FACE)
    // Cleared so the builder object does not keep the tile entity referenced between frames.
    HologramMeshBuilder.hologram = null

    // Reset so the alpha does not tint whatever draws next.
    GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f)
    GL11.glPopMatrix()
  }
}

// Two buckets: the prepass writes depth only, the color pass draws on equal depth. The hologram is
// member state read at build time.
private object HologramMeshBuilder extends TesrMeshBuilder {
  var hologram: Hologram = null

  override def angelica$build(sink: TesrMeshSink): Unit = {
    // Counted once so both buckets get the same faces, since the color pass only draws where the
    // prepass depth matches.
    val count = HologramRenderer.collectFaces(hologram)
    HologramRenderer.emitFaces(bucket(sink, AngelicaMaterials.HologramPrepass), hologram, count) // 1: depth
    HologramRenderer.emitFaces(bucket(sink, AngelicaMaterials.HologramColor), hologram, count)   // 2: color
  }

  private def bucket(sink: TesrMeshSink, material: TesrMaterial) =
    sink.angelica$bucket(DefaultVertexFormat.POSITION_TEXTURE_COLOR_NORMAL, Textures.blockHologram, material)
}
