package li.cil.oc.client.renderer

import li.cil.oc.client.renderer.font.DynamicFontRenderer
import li.cil.oc.client.renderer.shading.Programs
import li.cil.oc.client.renderer.text.GlyphMeshText
import li.cil.oc.client.renderer.text.ScreenText
import li.cil.oc.client.renderer.text.TextBufferRenderData

import scala.collection.mutable

/**
 * Draws text buffers on whichever path the context allows, and keeps what they cache on the GPU
 * only while they are drawn.
 */
object TextBufferRenderCache {
  /** Frames a buffer may go undrawn before its cells, pack target and mesh are released. */
  final val ReleaseFrames = 600

  val renderer = new DynamicFontRenderer

  private val buffers = mutable.ArrayBuffer.empty[TextBufferRenderData]

  private var frame = 0

  def beginFrame(): Unit = {
    frame += 1
    ScreenText.beginFrame()
    // Pack targets are drawn here, outside of any shader pack pass, for what was drawn packed.
    for (buffer <- buffers if buffer.drawnInPack) {
      buffer.drawnInPack = false
      ScreenText.renderPackTarget(renderer, buffer)
    }
    // Released before the pack phase ends, which restores the framebuffer a release unbinds.
    val unused = buffers.filter(frame - _.lastUsedFrame > ReleaseFrames)
    unused.foreach(release)
    buffers --= unused
    ScreenText.finishPackTargets()
  }

  def releaseAll(): Unit = {
    buffers.foreach(release)
    buffers.clear()
  }

  /** Draws a buffer at the current transform, one cell charRenderWidth x charRenderHeight. */
  def render(buffer: TextBufferRenderData, fade: Float, inWorld: Boolean): Unit = {
    if (!buffer.tracked) {
      buffer.tracked = true
      buffers += buffer
    }
    buffer.lastUsedFrame = frame
    buffer.consumeDirty()
    val drawn =
      if (Programs.fixedFunction(inWorld)) ScreenText.drawPacked(renderer, buffer, fade)
      else ScreenText.render(renderer, buffer, fade, inWorld)
    if (!drawn) GlyphMeshText.render(buffer, renderer, inWorld, fade)
  }

  private def release(buffer: TextBufferRenderData): Unit = {
    ScreenText.release(buffer)
    if (buffer.mesh != null) {
      buffer.mesh.delete()
      buffer.mesh = null
    }
    buffer.tracked = false
  }
}
