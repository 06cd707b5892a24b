/*
 * Renders a tile's overlay through Forge's tile entity renderer hook. Tiles with zero or negative
 * alpha, or in the NoMesh state, are skipped. Otherwise a translation to the tile position is
 * combined with the overlay's own transform and the state mesh is drawn unlit with the overlay's
 * blend mode. Meshes are built through Sink, which hands each texture bucket the emitter asks for
 * to the mesh being filled.
 */
package li.cil.oc.client.renderer.tileentity

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.client.renderer.shading.MeshDraw
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.ResourceLocation
import org.joml.Matrix4f

/**
 * Per-overlay cached state meshes. Each distinct `Overlay.state` value gets
 * its own captured mesh, built lazily on first draw from the overlay's
 * emitter and rebuilt whenever the `StandaloneMeshBackend` atlas generation
 * changes.
 */
final class StandaloneOverlayRenderer(private val overlay: Overlay) extends TileEntitySpecialRenderer {
  private val meshes = new Array[CapturedMesh](overlay.states)
  /**
   * -1 never equals the backend counter, so the first lookup runs the invalidation step before
   * building.
   */
  private var atlasGeneration = -1

  private object Sink extends OverlaySink {
    /**
     * Set only while emit runs and null at other times.
     */
    var mesh: CapturedMesh = _
    override def bucket(texture: ResourceLocation): Tessellator = mesh.bucket(DefaultVertexFormat.POSITION_TEXTURE, texture)
  }

  override def func_147500_a(te: TileEntity, x: Double, y: Double, z: Double, f: Float): Unit = {
    val alpha = overlay.alpha(te)
    if (alpha <= 0) return
    val state = overlay.state(te)
    // NoMesh means there is nothing to draw for this tile.
    if (state == OverlayState.NoMesh) return
    // state indexes meshes, so it must lie in 0 until overlay.states.
    MeshDraw.drawUnlit(mesh(state), StandaloneOverlayRenderer.model.translation(x.toFloat, y.toFloat, z.toFloat).mul(overlay.transform(te)),
      overlay.blendMode, 1, 1, 1, alpha, inWorld = true)
  }

  private def mesh(state: Int): CapturedMesh = {
    // A changed counter means the atlas was re-stitched, so every mesh built earlier is deleted.
    if (atlasGeneration != StandaloneMeshBackend.atlasGeneration) {
      atlasGeneration = StandaloneMeshBackend.atlasGeneration
      for (i <- meshes.indices) if (meshes(i) != null) {
        meshes(i).delete()
        meshes(i) = null
      }
    }

    var mesh = meshes(state)
    if (mesh == null) {
      mesh = new CapturedMesh()
      Sink.mesh = mesh
      try overlay.emit(Sink, state)
      finally {
        mesh.closeBucket()
        Sink.mesh = null
      }
      meshes(state) = mesh
    }
    mesh
  }
}

object StandaloneOverlayRenderer {
  /**
   * One matrix shared by all instances; translation resets it on each draw before mul adds the
   * overlay transform.
   */
  private val model = new Matrix4f
}
