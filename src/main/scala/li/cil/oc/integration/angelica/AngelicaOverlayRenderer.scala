/*
 * Draws an Overlay through Angelica's cached TESR meshes. Each frame, func_147500_a reads alpha
 * and state from the tile, applies the tile's transform and alpha colour, then asks TesrMeshCache
 * for the mesh keyed by that state; building it goes through angelica$build. The state field
 * carries the render's state into the build, and the shared Sink routes the overlay's emitted
 * geometry into Angelica's mesh sink.
 */
package li.cil.oc.integration.angelica

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import com.gtnewhorizons.angelica.api.tesr.TesrMaterial
import com.gtnewhorizons.angelica.api.tesr.TesrMeshBuilder
import com.gtnewhorizons.angelica.api.tesr.TesrMeshCache
import com.gtnewhorizons.angelica.api.tesr.TesrMeshSink
import li.cil.oc.client.renderer.shading.FixedFunction
import li.cil.oc.client.renderer.tileentity.Overlay
import li.cil.oc.client.renderer.tileentity.OverlaySink
import li.cil.oc.client.renderer.tileentity.OverlayState
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.ResourceLocation
import org.lwjgl.opengl.GL11._

/**
  * Angelica [[TesrMeshBuilder]] for an [[Overlay]].
  *
  * One cached mesh per overlay state; applies the tile's per-instance transform and alpha.
  */
class AngelicaOverlayRenderer(overlay: Overlay) extends TileEntitySpecialRenderer with TesrMeshBuilder {
  /**
   * One identity key per overlay state, so each state index in 0 until overlay.states caches its
   * own mesh.
   */
  private val keys = Array.fill[AnyRef](overlay.states)(new Object)
  private val overlayMaterial = AngelicaMaterials.overlay(overlay.blendMode, overlay.animated)
  private var state = 0

  override def angelica$build(sink: TesrMeshSink): Unit = {
    AngelicaOverlayRenderer.Sink.sink = sink
    AngelicaOverlayRenderer.Sink.material = overlayMaterial
    // The finally clears the shared sink even if emit throws, so no stale sink outlives the build.
    try overlay.emit(AngelicaOverlayRenderer.Sink, state) finally AngelicaOverlayRenderer.Sink.sink = null
  }

  override def func_147500_a(te: TileEntity, x: Double, y: Double, z: Double, f: Float): Unit = {
    val alpha = overlay.alpha(te)
    // Invisible overlays skip all GL work, and the state field keeps its last value.
    if (alpha <= 0) return
    state = overlay.state(te)
    // NoMesh draws nothing and is not a valid index into keys.
    if (state == OverlayState.NoMesh) return

    glPushMatrix()
    glTranslated(x, y, z)
    FixedFunction.multMatrix(overlay.transform(te))
    glColor4f(1, 1, 1, alpha)

    TesrMeshCache.renderCached(keys(state), this)

    // Resets the colour so later draws are not tinted by this alpha.
    glColor4f(1, 1, 1, 1)
    glPopMatrix()
  }
}

object AngelicaOverlayRenderer {
  private object Sink extends OverlaySink {
    var sink: TesrMeshSink = _
    var material: TesrMaterial = _

    override def bucket(texture: ResourceLocation): Tessellator =
      // Each texture gets a position-plus-texture bucket that uses the material set just before
      // emit.
      sink.angelica$bucket(DefaultVertexFormat.POSITION_TEXTURE, texture, material)
  }
}
