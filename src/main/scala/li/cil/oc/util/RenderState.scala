/*
 * Saves and restores one texture binding and turns off fixed-function lighting.
 */
package li.cil.oc.util

import org.lwjgl.opengl.GL11

object RenderState {
  // The texture bound on unit 0 by the last saveTexture0.
  private var texture0 = 0

  def saveTexture0(): Unit = texture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D)

  /**
   * Rebinds whatever the last saveTexture0 read, so calls pair up.
   */
  def restoreTexture0(): Unit = GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture0)

  def disableLighting(): Unit = {
    GL11.glDisable(GL11.GL_LIGHTING)
    GL11.glDisable(GL11.GL_LIGHT0)
    GL11.glDisable(GL11.GL_LIGHT1)
    GL11.glDisable(GL11.GL_COLOR_MATERIAL)
  }
}
