package li.cil.oc.client.renderer.shading

import li.cil.oc.client.renderer.glsl.Program
import li.cil.oc.client.renderer.glsl.Uniform
import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL20

/**
  * Mirrors the fixed-function fog state into the shaders.
  *
  * Mode 0 means no fog, 1 linear, 2 exponential and 3 any other mode.
  * The state is read from the context at most once per frame rather than per draw.
  */
object Fog {
  /**
   * Receives the four RGBA fog colour floats; only indices 0 to 2 are uploaded.
   */
  private val color = BufferUtils.createFloatBuffer(16)

  private var mode = 0f
  private var start = 0f
  private var end = 0f
  private var density = 0f

  /** Force the fog state to be read anew from the context. */
  private var stale = true

  def beginFrame(): Unit = stale = true

  /**
    * Upload the fog state to the given shader. When `inWorld` is false fog is switched off.
    */
  def upload(shader: Program, fog: Uniform, fogColor: Uniform, inWorld: Boolean): Unit =
    if (inWorld) {
      // Read at most once between beginFrame calls, so without beginFrame, later fog changes are
      // never picked up.
      if (stale) read()
      GL20.glUniform4f(shader.loc(fog), mode, start, end, density)
      GL20.glUniform3f(shader.loc(fogColor), color.get(0), color.get(1), color.get(2))
    }
    else GL20.glUniform4f(shader.loc(fog), 0, 0, 0, 0)

  private def read(): Unit = {
    stale = false
    if (GL11.glIsEnabled(GL11.GL_FOG)) {
      mode = GL11.glGetInteger(GL11.GL_FOG_MODE) match {
        case GL11.GL_LINEAR => 1f
        case GL11.GL_EXP => 2f
        case _ => 3f
      }
      start = GL11.glGetFloat(GL11.GL_FOG_START)
      end = GL11.glGetFloat(GL11.GL_FOG_END)
      density = GL11.glGetFloat(GL11.GL_FOG_DENSITY)
      color.clear()
      GL11.glGetFloat(GL11.GL_FOG_COLOR, color)
    }
    else mode = 0f
  }
}
