package li.cil.oc.client.renderer.shading

import li.cil.oc.client.renderer.CapturedMesh
import net.minecraft.client.renderer.OpenGlHelper
import org.joml.Matrix4f
import org.joml.Matrix4fc
import org.lwjgl.opengl.{GL11, GL20}

/**
  * The entry points for drawing a captured mesh.
  *
  * `inWorld` gates both the fog uniforms and the shader pack fallback.
  */
object MeshDraw {
  /**
   * Shared instance exposed through the read-only Matrix4fc view, so callers should not mutate it.
   */
  val Identity: Matrix4fc = new Matrix4f()

  /**
    * Put the lit program in use with its uniforms set and an identity model matrix.
    * Returns whether the lit program is usable at all.
    */
  def useLit(alpha: Float, vertexColor: Boolean): Boolean = {
    val lit = Programs.lit
    if (!Programs.usable(lit)) return false

    lit.use()
    GL20.glUniform4f(lit.loc(Programs.litColor), 1, 1, 1, alpha)
    GL20.glUniform2f(lit.loc(Programs.litLightCoord), OpenGlHelper.lastBrightnessX, OpenGlHelper.lastBrightnessY)
    GL20.glUniform1f(lit.loc(Programs.litVertexColor), if (vertexColor) 1 else 0)
    Fog.upload(lit, Programs.litFog, Programs.litFogColor, inWorld = true)
    lit.uploadModel(Identity)
    true
  }

  /**
    * An unlit, tinted draw through the unlit program.
    *
    * Falls back to fixed-function when there is no usable program or a shader pack is in use.
    */
  def drawUnlit(mesh: CapturedMesh, model: Matrix4fc, blendMode: Int,
                red: Float, green: Float, blue: Float, alpha: Float,
                inWorld: Boolean): Unit =
    if (Programs.fixedFunction(inWorld) || !Programs.usable(Programs.unlit)) {
      FixedFunction.drawUnlit(mesh, model, blendMode, red, green, blue, alpha)
    }
    else {
      // Save the program and state the caller had bound.
      val previous = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)

      // The program binding is not attribute state, so the pop below does not cover it; hence the
      // separate glUseProgram.
      GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT)

      Blend(blendMode)

      val unlit = Programs.unlit
      unlit.use()
      GL20.glUniform4f(unlit.loc(Programs.unlitColor), red, green, blue, alpha)
      Fog.upload(unlit, Programs.unlitFog, Programs.unlitFogColor, inWorld)
      unlit.uploadModel(model)

      mesh.draw()

      GL11.glPopAttrib()

      GL20.glUseProgram(previous)
    }
}
