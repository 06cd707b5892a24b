/*
 * Draws robot parts, robot lights, the screen up indicator and tile overlays by replaying meshes
 * captured once. The object registers itself on the Forge event bus when first initialized and
 * increments atlasGeneration on each finished texture stitch. Overlay renderers compare that
 * counter with their own copy to drop meshes whose texture coordinates refer to the old atlas.
 */
package li.cil.oc.client.renderer.tileentity

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import cpw.mods.fml.common.eventhandler.SubscribeEvent
import li.cil.oc.client.Textures
import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.client.renderer.UnitQuad
import li.cil.oc.client.renderer.shading.Blend
import li.cil.oc.client.renderer.shading.MeshDraw
import li.cil.oc.client.renderer.shading.Programs
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer
import net.minecraftforge.client.event.TextureStitchEvent
import net.minecraftforge.common.MinecraftForge
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL20

/**
 * Mesh backend drawing captured static meshes.
 */
object StandaloneMeshBackend extends MeshBackend {
  MinecraftForge.EVENT_BUS.register(this)

  // Invalidate the standalone backend's meshes when the texture atlas stitches
  var atlasGeneration = 0

  @SubscribeEvent
  def onTextureStitch(e: TextureStitchEvent.Post): Unit =
    atlasGeneration += 1

  override def overlayRenderer(overlay: Overlay): TileEntitySpecialRenderer =
    new StandaloneOverlayRenderer(overlay)

  override def drawRobotPiece(top: Boolean): Unit = {
    val mesh = RobotRenderer.pieceMesh(top)
    // Fixed function draws with whatever state is current; the shader path saves the program and
    // attributes, binds the lit shader at full alpha, then restores both.
    if (Programs.fixedFunction(inWorld = true)) mesh.draw()
    else {
      val program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)
      GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT)
      MeshDraw.useLit(1, vertexColor = false)
      mesh.draw()
      GL11.glPopAttrib()
      GL20.glUseProgram(program)
    }
  }

  private lazy val upIndicator = CapturedMesh.build(DefaultVertexFormat.POSITION_TEXTURE, Textures.blockScreenUpIndicator)(t => UnitQuad.emitFrontQuad(t))

  /**
   * One slot per light step, filled lazily. step must lie in 0 until Steps, which RobotLight.step
   * keeps by clamping: offset 2.999 gives fraction 0.999, times 16 is 15.98, cut to 15.
   */
  private final val lightMeshes = new Array[CapturedMesh](RobotLight.Steps)

  override def drawRobotLight(step: Int, red: Float, green: Float, blue: Float): Unit = {
    var mesh = lightMeshes(step)
    if (mesh == null) {
      mesh = CapturedMesh.build(DefaultVertexFormat.POSITION_TEXTURE, Textures.blockRobot)(t => RobotRenderer.emitLight(t, step))
      lightMeshes(step) = mesh
    }
    // The light is drawn unlit and opaque, tinted by the given color.
    MeshDraw.drawUnlit(mesh, MeshDraw.Identity, Blend.Opaque, red, green, blue, 1, inWorld = true)
  }

  override def drawUpIndicator(): Unit = {
    GL11.glPushAttrib(GL11.GL_DEPTH_BUFFER_BIT)
    // Depth writes are off so the alpha-blended indicator hides nothing drawn after it; the push
    // restores the mask.
    GL11.glDepthMask(false)
    MeshDraw.drawUnlit(upIndicator, MeshDraw.Identity, Blend.Alpha, 1, 1, 1, 1, inWorld = true)
    GL11.glPopAttrib()
  }
}
