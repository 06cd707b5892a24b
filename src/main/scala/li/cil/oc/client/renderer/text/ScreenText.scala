package li.cil.oc.client.renderer.text

import java.nio.ByteBuffer

import com.gtnewhorizon.gtnhlib.client.opengl.GLCaps
import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import com.gtnewhorizon.gtnhlib.client.renderer.postprocessing.CustomFramebuffer
import li.cil.oc.Settings
import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.client.renderer.UnitQuad
import li.cil.oc.client.renderer.font.DynamicFontRenderer
import li.cil.oc.client.renderer.font.IGlyphProvider
import li.cil.oc.client.renderer.shading.Blend
import li.cil.oc.client.renderer.shading.FixedFunction
import li.cil.oc.client.renderer.shading.Fog
import li.cil.oc.client.renderer.shading.Programs
import li.cil.oc.util.RenderState
import org.joml.Matrix4f
import org.joml.Matrix4fc
import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL13
import org.lwjgl.opengl.GL20
import org.lwjgl.opengl.GL30

import net.minecraft.client.renderer.OpenGlHelper

/**
 * A byte cap for pack targets. The epoch increases whenever memory is returned, so a buffer
 * that was rejected at an earlier epoch may ask again.
 */
final class PackBudget(limit: Long) {
  var used = 0L
  var epoch = 0

  /** Resize a draw from `previous` to `needed` bytes; false if the limit forbids it. */
  def resize(previous: Long, needed: Long): Boolean = {
    // Rejects if the net change would pass the limit. With a 256 MiB limit, 200 MiB used and a 10
    // MiB draw growing to 70 MiB, 200 - 10 + 70 = 260 > 256, so nothing changes.
    if (used - previous + needed > limit) return false
    used += needed - previous
    // Shrinking returns memory, so buffers rejected at older epochs get another try.
    if (needed < previous) epoch += 1
    true
  }

  def release(bytes: Long): Unit = {
    used -= bytes
    // Any release bumps the epoch, even of zero bytes.
    epoch += 1
  }
}

object ScreenText {
  private var quad: CapturedMesh = _
  private var provider: IGlyphProvider = _
  private var atlas: GlyphAtlas = _

  /** Whether the GL state needed for batched text rendering is available this context. */
  private var available = false

  /**
   * 256 MiB, 268435456 bytes, shared by all pack targets.
   */
  private val budget = new PackBudget(256L << 20)

  private object Glyphs extends GlyphStore {
    override def store(texture: Int, char: Int, x: Int, y: Int): Boolean = {
      val glyph = provider.getGlyph(char)
      if (glyph == null) false
      else {
        val height = provider.getGlyphHeight
        // an empty glyph buffer stands for a blank cell: the zeroed tile holds it
        val width = glyph.remaining / (height * 4)
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture)
        GL11.glTexSubImage2D(
          GL11.GL_TEXTURE_2D, 0, x, y,
          width, height,
          GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, glyph)
        // a glyph narrower than its 16 pixel tile leaves the rest to be cleared, else it would
        // show whatever the tile held before
        if (width < GlyphAtlas.GlyphSize) {
          // Clears a fixed 16 rows, whatever the glyph height.
          clear(texture, x + width, y, GlyphAtlas.GlyphSize - width)
        }
        true
      }
    }

    override def clear(texture: Int, x: Int, y: Int, width: Int): Unit = {
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture)
      GL11.glTexSubImage2D(
        GL11.GL_TEXTURE_2D, 0, x, y,
        width, GlyphAtlas.GlyphSize,
        GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, blankGlyph)
    }
  }

  private object Textures extends SheetTextures {
    override def create(width: Int, height: Int): Int = {
      val texture = GL11.glGenTextures()
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture)
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST)
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST)
      GL11.glTexImage2D(
        GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8,
        width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null.asInstanceOf[ByteBuffer])
      texture
    }

    override def delete(texture: Int): Unit = GL11.glDeleteTextures(texture)

    override def copy(from: Int, to: Int, width: Int, height: Int): Unit = {
      // glGetTexImage writes all of `from`'s level 0, so `from` must be no larger than width by
      // height or the buffer overflows.
      val buffer = BufferUtils.createByteBuffer(width * height * 4)
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, from)
      GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer)
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, to)
      GL11.glTexSubImage2D(
        GL11.GL_TEXTURE_2D, 0, 0, 0,
        width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer)
    }
  }

  // transparent black, for clearing the unused part of a glyph tile
  private val blankGlyph = BufferUtils.createByteBuffer(GlyphAtlas.GlyphSize * GlyphAtlas.GlyphSize * 4)

  private val pool = new SheetPool(Textures)

  /**
   * Holds 2000 cells at eight bytes each. `prepare` grows it and never shrinks it.
   */
  private var staging = BufferUtils.createByteBuffer(2000 * TextCells.BytesPerCell)

  private object Upload extends CellUploader {
    override def bind(cells: ScreenCells): Unit =
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, cells.sheet.texture)

    override def rect(column: Int, row: Int, columns: Int, rows: Int, firstCell: Int): Unit = {
      // The upload reads from the buffer's position, so this selects the first cell of the
      // rectangle.
      staging.position(firstCell * TextCells.BytesPerCell)
      // a cell takes two RGBA texels, eight bytes of staging
      GL11.glTexSubImage2D(
        GL11.GL_TEXTURE_2D, 0, column * 2, row,
        columns * 2, rows, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, staging)
    }
  }

  private val model = new Matrix4f

  private val smoothing = if (Settings.get.textLinearFiltering) 1f else 0f

  /** Flags for the pack targets' framebuffers. */
  private val packFilter =
    if (Settings.get.textLinearFiltering) 8
    else 0

  def reload(renderer: DynamicFontRenderer): Unit = {
    provider = renderer.glyphProvider

    val shader = Programs.text
    // The text shader samples from texture unit 2, so at least three units are needed.
    available = Programs.usable(shader) && GL11.glGetInteger(GL20.GL_MAX_TEXTURE_IMAGE_UNITS) >= 3

    // Disposed before the availability check, so an unusable context keeps no atlas.
    if (atlas != null) atlas.dispose()
    atlas = null
    if (!available) return

    // glUniform writes to the bound program, so the shader is bound briefly and the previous
    // program restored.
    val program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)
    shader.use()
    GL20.glUniform1f(shader.loc(Programs.textSmooth), smoothing)
    GL20.glUseProgram(program)

    // Built once and kept across reloads.
    if (quad == null) {
      quad = CapturedMesh.build(DefaultVertexFormat.POSITION_TEXTURE, null)(
        t => UnitQuad.emitFrontQuad(t))
    }

    RenderState.saveTexture0()
    // Building the atlas binds textures on unit 0, hence the save and restore around it.
    atlas = new GlyphAtlas(Textures, Glyphs, GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE))
    RenderState.restoreTexture0()
  }

  /** Start of a drawn frame, forwarded to the atlas. */
  def beginFrame(): Unit = if (atlas != null) atlas.beginFrame()

  /** Return a buffer's cells and pack target, for disposal. */
  def release(buffer: TextBufferRenderData): Unit = {
    releaseCells(buffer)
    releasePackTarget(buffer)
    // -1 never equals an epoch, which starts at 0 and only grows, so a reused buffer is not
    // treated as rejected.
    buffer.drawnInPack = false
    buffer.packRejectedAt = -1
  }

  /**
   * Draw a buffer with the batched renderer. False if the batched renderer is unavailable in
   * this context.
   */
  def render(renderer: DynamicFontRenderer, buffer: TextBufferRenderData, fade: Float, inWorld: Boolean): Boolean = {
    if (!available) return false

    val viewport = buffer.viewport
    val columns = columnsOf(buffer, viewport)
    val lines = linesOf(buffer, viewport, columns)
    // Still true: the call is handled, with nothing to draw.
    if (columns * lines == 0) return true // nothing to draw

    RenderState.saveTexture0()
    val cells = prepare(buffer, columns, lines)
    draw(cells, columns, lines,
      model.scaling(columns * renderer.charRenderWidth, lines * renderer.charRenderHeight, 1f),
      fade, inWorld, if (fade < 1) Blend.Additive else Blend.Alpha)
    RenderState.restoreTexture0()
    true
  }

  /**
   * Draw a buffer from its pack target, if it has one, and mark it as drawn in the pack. False if
   * packing is unavailable, or the budget rejected the buffer at the current epoch.
   */
  def drawPacked(renderer: DynamicFontRenderer, buffer: TextBufferRenderData, fade: Float): Boolean = {
    // Once rejected, the buffer stays on the other path until the epoch moves on.
    if (!available || !GLCaps.fboSupported || buffer.packRejectedAt == budget.epoch) return false

    buffer.drawnInPack = true
    val target = buffer.packTarget
    if (target != null) {
      FixedFunction.drawPremultiplied(quad, target.framebufferTexture,
        model.scaling(buffer.packColumns * renderer.charRenderWidth,
          buffer.packLines * renderer.charRenderHeight, 1f), fade)
    }
    true
  }

  /** Render a buffer into its pack target, if the frame changed. Fbo state only. */
  def renderPackTarget(renderer: DynamicFontRenderer, buffer: TextBufferRenderData): Unit = {
    if (!available) return

    val viewport = buffer.viewport
    val columns = columnsOf(buffer, viewport)
    val lines = linesOf(buffer, viewport, columns)
    if (columns * lines == 0) return

    val width = columns * renderer.charWidth
    val height = lines * renderer.charHeight

    var target = buffer.packTarget
    if (target == null || target.framebufferWidth != width || target.framebufferHeight != height) {
      // reallocate on size change
      val previous = if (target == null) 0L else targetBytes(target)
      // The new size is checked against the budget after the old size is given back.
      if (!budget.resize(previous, width.toLong * height * 4)) {
        // no room; never retry until memory is returned
        releasePackTarget(buffer)
        releaseCells(buffer)
        buffer.packRejectedAt = budget.epoch
        return
      }
      // Only the first save counts, so the framebuffer bound before the pack phase is the one
      // restored.
      saveFramebuffer() // creating binds the target
      if (target == null) {
        target = new CustomFramebuffer(packFilter)
        buffer.packTarget = target
      }
      target.createBindFramebuffer(width, height)
      // Forces `packStale` to be true and the new target to be drawn.
      buffer.packVersion = -1 // a fresh texture holds nothing
    }

    RenderState.saveTexture0()
    val cells = prepare(buffer, columns, lines)
    if (buffer.packStale(columns, lines, atlas.generation)) {
      saveFramebuffer()
      target.clearBindFramebuffer(true)
      GL11.glMatrixMode(GL11.GL_PROJECTION) // fbo coordinates: one texel per pixel, y up
      GL11.glPushMatrix()
      GL11.glLoadIdentity()
      // Together with the width by height model scaling, the unit quad fills the target one texel
      // per pixel.
      GL11.glOrtho(0, width, 0, height, -1, 1)
      GL11.glMatrixMode(GL11.GL_MODELVIEW)
      GL11.glPushMatrix()
      GL11.glLoadIdentity()
      GL11.glPushAttrib(GL11.GL_ENABLE_BIT)
      GL11.glDisable(GL11.GL_CULL_FACE)
      // Fade 1 and no fog: the fade is applied later, when the target is drawn in `drawPacked`.
      draw(cells, columns, lines, model.scaling(width, height, 1f), 1f, false, Blend.Opaque)
      GL11.glPopAttrib()
      GL11.glPopMatrix()
      GL11.glMatrixMode(GL11.GL_PROJECTION)
      GL11.glPopMatrix()
      GL11.glMatrixMode(GL11.GL_MODELVIEW)

      buffer.packVersion = buffer.version
      buffer.packColumns = columns
      buffer.packLines = lines
      buffer.packGeneration = atlas.generation
    }
    RenderState.restoreTexture0()
  }

  // the framebuffer and viewport bound before the first pack target was, restored after the pack phase
  private var framebufferSaved = false
  private var savedFramebuffer = 0
  private val savedViewport = BufferUtils.createIntBuffer(16)

  /** Restore the framebuffer and viewport saved before the pack targets were bound. */
  def finishPackTargets(): Unit = {
    if (framebufferSaved) {
      GLCaps.FBO.glBindFramebuffer(GL30.GL_FRAMEBUFFER, savedFramebuffer)
      // Only the first four of the sixteen saved values are used.
      GL11.glViewport(savedViewport.get(0), savedViewport.get(1), savedViewport.get(2), savedViewport.get(3))
      framebufferSaved = false
    }
  }

  /** Drop a buffer's pack target, returning its memory to the budget. */
  def releasePackTarget(buffer: TextBufferRenderData): Unit = {
    val target = buffer.packTarget
    if (target != null) {
      // Saving before the delete keeps the framebuffer from before the pack phase as the one to
      // restore.
      saveFramebuffer() // deleting a bound object binds the default
      budget.release(targetBytes(target))
      target.checkDeleteFramebuffer()
      buffer.packTarget = null
    }
  }

  private def releaseCells(buffer: TextBufferRenderData): Unit = {
    if (buffer.cells != null) {
      pool.release(buffer.cells)
      buffer.cells = null
    }
  }

  private def columnsOf(buffer: TextBufferRenderData, viewport: (Int, Int)): Int =
    math.min(viewport._1, buffer.data.width)

  private def linesOf(buffer: TextBufferRenderData, viewport: (Int, Int), columns: Int): Int =
    // Caps the cells at 524288. With 160 columns, lines are capped at 3276. The max keeps zero
    // columns from dividing by zero.
    math.min(math.min(viewport._2, buffer.data.height), ScreenSheet.Cells / math.max(columns, 1))

  private def targetBytes(target: CustomFramebuffer): Long =
    target.framebufferWidth.toLong * target.framebufferHeight * 4

  /** Reslot, then upload only what changed. */
  private def prepare(buffer: TextBufferRenderData, columns: Int, lines: Int): ScreenCells = {
    val size = columns * lines
    // Eight bytes per cell, two RGBA texels.
    if (staging.capacity < size * TextCells.BytesPerCell) staging = BufferUtils.createByteBuffer(size * TextCells.BytesPerCell)
    val cells = ScreenCellUpdate.acquire(pool, buffer, size)
    ScreenCellUpdate.update(Upload, atlas, staging, buffer.data, buffer.rows, cells, columns, lines)
    cells
  }

  private def saveFramebuffer(): Unit = if (!framebufferSaved) {
    savedFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING)
    savedViewport.clear()
    GL11.glGetInteger(GL11.GL_VIEWPORT, savedViewport)
    framebufferSaved = true
  }

  private def draw(cells: ScreenCells, columns: Int, lines: Int, transform: Matrix4fc,
                   fade: Float, inWorld: Boolean, blendMode: Int): Unit = {
    val shader = Programs.text
    val program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)

    // Restores the blend, depth mask, fog and enables changed below. Texture bindings are not
    // covered by this.
    GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT |
      GL11.GL_FOG_BIT | GL11.GL_CURRENT_BIT)
    Blend(blendMode)
    GL11.glDepthMask(false)

    shader.use()
    GL20.glUniform4f(shader.loc(Programs.textCells), cells.start, 0f, columns, lines)
    GL20.glUniform1f(shader.loc(Programs.textFade), fade)
    GL20.glUniform2f(shader.loc(Programs.textGlyphScale),
      1f / GlyphAtlas.Width, 1f / atlas.height)
    Fog.upload(shader, Programs.textFog, Programs.textFogColor, inWorld)

    shader.uploadModel(transform)

    GL11.glBindTexture(GL11.GL_TEXTURE_2D, cells.sheet.texture) // texture0: cells
    // The atlas goes on unit 2; unit 0 keeps the cell sheet.
    OpenGlHelper.func_77473_a(GL13.GL_TEXTURE2)
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, atlas.texture)
    OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a)

    quad.drawGeometry()

    GL11.glPopAttrib()
    GL20.glUseProgram(program)
  }
}
