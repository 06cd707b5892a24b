package li.cil.oc.integration.angelica

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import com.gtnewhorizons.angelica.api.tesr.TesrMeshBuilder
import com.gtnewhorizons.angelica.api.tesr.TesrMeshCache
import com.gtnewhorizons.angelica.api.tesr.TesrMeshSink
import li.cil.oc.client.Textures
import li.cil.oc.client.renderer.tileentity.MeshBackend
import li.cil.oc.client.renderer.UnitQuad
import li.cil.oc.client.renderer.tileentity.Overlay
import li.cil.oc.client.renderer.tileentity.RobotLight
import li.cil.oc.client.renderer.tileentity.RobotRenderer
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer
import org.lwjgl.opengl.GL11

// Angelica mesh backend: each simple model is built once per key into the TesrMesh cache
// and replayed via renderCached. Keys are stable per model for the process.
object AngelicaMeshBackend extends MeshBackend {
  /**
   * Plain AnyRef instances compare by identity, so these keys never equal any other cache key.
   */
  private val UpIndicatorKey = new AnyRef
  // A light mesh is only valid for one step, so there is one key per step.
  private val RobotLightKeys = Array.fill(RobotLight.Steps)(new AnyRef)
  private val RobotPieceKeys = Array.fill(2)(new AnyRef) // one key per piece (bottom, top)

  override def overlayRenderer(overlay: Overlay): TileEntitySpecialRenderer = new AngelicaOverlayRenderer(overlay)
  override def drawRobotPiece(top: Boolean) = {
    // Set before renderCached, which reads it only when it has to build. The key follows the same
    // flag, so each cached mesh matches its piece.
    RobotPieceBuilder.top = top
    TesrMeshCache.renderCached(RobotPieceKeys(if (top) 1 else 0), RobotPieceBuilder)
  }

  override def drawRobotLight(step: Int, red: Float, green: Float, blue: Float) = {
    // Tint via the current GL color, reset to white afterwards.
    RobotLightBuilder.step = step
    GL11.glColor4f(red, green, blue, 1.0f)
    // The builder reads step only when renderCached builds, so it is set above. A step outside
    // 0..15 throws on this index.
    TesrMeshCache.renderCached(RobotLightKeys(step), RobotLightBuilder)
    // Reset so the tint does not carry into later draws.
    GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f)
  }

  override def drawUpIndicator() = TesrMeshCache.renderCached(UpIndicatorKey, UpIndicatorBuilder)
}

private object UpIndicatorBuilder extends TesrMeshBuilder {
  override def angelica$build(sink: TesrMeshSink): Unit =
    UnitQuad.emitFrontQuad(sink.angelica$bucket(DefaultVertexFormat.POSITION_TEXTURE,
      Textures.blockScreenUpIndicator, AngelicaMaterials.UpIndicator))
}

private object RobotLightBuilder extends TesrMeshBuilder {
  var step: Int = 0
  override def angelica$build(sink: TesrMeshSink): Unit =
    RobotRenderer.emitLight(sink.angelica$bucket(DefaultVertexFormat.POSITION_TEXTURE,
      Textures.blockRobot, AngelicaMaterials.RobotLightMaterial), step)
}

private object RobotPieceBuilder extends TesrMeshBuilder {
  var top: Boolean = false
  override def angelica$build(sink: TesrMeshSink): Unit =
    RobotRenderer.emitPiece(sink.angelica$bucket(DefaultVertexFormat.POSITION_TEXTURE_NORMAL,
      Textures.blockRobot, AngelicaMaterials.RobotPiece), top)
}
