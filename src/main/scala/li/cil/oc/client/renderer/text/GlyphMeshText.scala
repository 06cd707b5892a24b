/*
 * Keeps a text buffer's mesh cached and draws it with suitable GL state. render creates the mesh
 * the first time, rebuilds its geometry when stale, then saves GL attributes, sets up lighting,
 * blending and depth writes for in-world drawing, draws at half scale and restores everything. The
 * buffer's mesh, meshVersion and cacheGeneration fields carry the cache from one call to the next.
 */
package li.cil.oc.client.renderer.text

import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.client.renderer.font.DynamicFontRenderer
import li.cil.oc.client.renderer.shading.Blend
import li.cil.oc.client.renderer.shading.FixedFunction
import li.cil.oc.util.RenderState
import net.minecraft.client.renderer.OpenGlHelper
import org.lwjgl.opengl.GL11

// Draws one text buffer as a captured mesh, rebuilt only when the buffer's
// version or the font cache has changed.
object GlyphMeshText {
  def render(buffer: TextBufferRenderData, renderer: DynamicFontRenderer, inWorld: Boolean, worldFade: Float): Unit = {
    var mesh = buffer.mesh
    if (mesh == null) {
      mesh = new CapturedMesh
      buffer.mesh = mesh
      // -1 marks the new mesh as never built, so the check below rebuilds it.
      buffer.meshVersion = -1
    }

    if (buffer.meshVersion != buffer.version || buffer.cacheGeneration != renderer.cacheGeneration) {
      val lines = buffer.data.buffer
      var i = 0
      while (i < lines.length) {
        renderer.generateChars(lines(i))
        i += 1
      }

      mesh.reset()
      try renderer.emitGeometry(mesh, buffer.data, buffer.viewport._1, buffer.viewport._2)
      finally mesh.closeBucket()

      buffer.meshVersion = buffer.version
      buffer.cacheGeneration = renderer.cacheGeneration
    }

    // The lightmap coordinates are saved so they can be put back after the in-world full-bright
    // drawing.
    val lightX = OpenGlHelper.lastBrightnessX
    val lightY = OpenGlHelper.lastBrightnessY
    GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT)
    if (inWorld) {
      OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 255f, 255f)
      RenderState.disableLighting()
    }
    Blend(Blend.Alpha)
    // Constant-alpha fading is applied only when worldFade is below 1.
    if (inWorld && worldFade < 1) {
      FixedFunction.constantAlphaBlend(worldFade)
    }
    if (inWorld) {
      GL11.glDepthMask(false)
    }

    GL11.glPushMatrix()
    GL11.glScalef(0.5f, 0.5f, 1)
    mesh.draw()
    GL11.glPopMatrix()

    if (inWorld) {
      OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lightX, lightY)
    }
    GL11.glPopAttrib()
  }
}
