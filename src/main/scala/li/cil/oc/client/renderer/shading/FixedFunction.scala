package li.cil.oc.client.renderer.shading

import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.util.RenderState
import net.minecraft.client.renderer.OpenGlHelper
import org.joml.Matrix4fc
import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL14

/**
  * The fixed-function fallback for drawing captured meshes when no shader program is used.
  *
  * Every draw here is a state setup around the mesh, with lighting switched off and the
  * lightmap coordinate forced to the maximum so the texture samples at its own brightness,
  * not the world's. This path saves and restores the GL state it touches.
  */
object FixedFunction {
  // Reused across calls.
  private val matrix = BufferUtils.createFloatBuffer(16)

  /**
   * Brightness recorded by begin and put back by end; a nested begin would overwrite it, so
   * begin/end pairs must not nest.
   */
  private var lightX = 0f
  private var lightY = 0f

  /** Multiply a JOML matrix into the current compatibility-profile matrix. */
  def multMatrix(model: Matrix4fc): Unit = {
    // Resets position and limit so the shared buffer holds exactly this matrix for glMultMatrix.
    matrix.clear()
    model.get(matrix)

    GL11.glMultMatrix(matrix)
  }

  /**
    * Constant-alpha additive blending, for fading a texture in and out.
    */
  def constantAlphaBlend(alpha: Float): Unit = {
    // Only sets the blend function and does not enable blending. The source is weighted by the
    // constant, the destination kept whole: at 0.25 a texel adds a quarter of its colour.
    GL14.glBlendColor(0, 0, 0, alpha)
    GL11.glBlendFunc(GL11.GL_CONSTANT_ALPHA, GL11.GL_ONE)
  }

  /** A plain unlit draw under a fixed matrix. */
  def drawUnlit(mesh: CapturedMesh, model: Matrix4fc, blendMode: Int,
                red: Float, green: Float, blue: Float, alpha: Float): Unit = {
    begin(model, blendMode, red, green, blue, alpha)

    mesh.draw()

    end()
  }

  /**
    * A textured draw of a mesh with pre-multiplied alpha, scaled by the given alpha.
    */
  def drawPremultiplied(mesh: CapturedMesh, texture: Int, model: Matrix4fc, alpha: Float): Unit = {
    begin(model, Blend.Alpha, alpha, alpha, alpha, alpha)
    // Additive while fading, ordinary pre-multiplied blending at full opacity.
    GL11.glBlendFunc(GL11.GL_ONE, if (alpha < 1) GL11.GL_ONE else GL11.GL_ONE_MINUS_SRC_ALPHA)
    // Undone by the depth-buffer attribute pop in end.
    GL11.glDepthMask(false)

    RenderState.saveTexture0()

    GL11.glEnable(GL11.GL_TEXTURE_2D)
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture)

    mesh.drawGeometry()

    RenderState.restoreTexture0()

    end()
  }

  private def begin(model: Matrix4fc, blendMode: Int,
                    red: Float, green: Float, blue: Float, alpha: Float): Unit = {
    lightX = OpenGlHelper.lastBrightnessX
    lightY = OpenGlHelper.lastBrightnessY

    // Must precede every state change below so that end's pops undo them; the matrix push pairs
    // with glPopMatrix in end.
    GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT)
    GL11.glPushMatrix()

    multMatrix(model)

    // Maximum brightness, so the texture samples at its own brightness rather than the world's.
    OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 0xF0, 0xF0)

    RenderState.disableLighting()
    Blend(blendMode)
    GL11.glColor4f(red, green, blue, alpha)
  }

  private def end(): Unit = {
    // Put back the brightness recorded before begin forced it to 0xF0.
    OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lightX, lightY)

    GL11.glPopMatrix()
    GL11.glPopAttrib()
  }
}
