/*
 * Builds text meshes from glyphs cached in 256x256 textures, each split into 16x16-pixel tiles.
 * Tiles are filled in order as characters are first requested. generateChars must cover a buffer's
 * characters before emitGeometry runs, since emitGeometry draws only glyphs already in the icon
 * map and leaves the rest without a glyph quad. The renderer registers itself as a reload listener
 * when built. On a reload it drops its textures and icons, re-reads the font and increments
 * cacheGeneration.
 */
package li.cil.oc.client.renderer.font

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import li.cil.oc.Settings
import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.util.PackedColor
import li.cil.oc.util.RenderState
import li.cil.oc.util.TextBuffer
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.texture.AbstractTexture
import net.minecraft.client.resources.IResourceManager
import net.minecraft.client.resources.IResourceManagerReloadListener
import net.minecraft.util.ResourceLocation
import org.lwjgl.opengl.GL11

import scala.collection.mutable

/**
 * Draws text as meshes of glyph quads, the glyphs cached in textures as they are first needed.
 * A resource reload drops the cached textures and reads the font anew.
 */
class DynamicFontRenderer extends IResourceManagerReloadListener {
  import DynamicFontRenderer._

  /**
   * The glyph table is read on construction, which needs the game's resource manager to exist.
   */
  val glyphProvider: IGlyphProvider = new FontParserHex
  glyphProvider.initialize()
  Minecraft.func_71410_x.func_110442_L.func_110542_a(this)

  /** Moves whenever the cached glyph textures are dropped, so meshes built from them are rebuilt. */
  var cacheGeneration = 0

  /**
   * Kept in creation order; only the last texture can have free tiles.
   */
  private val textures = mutable.ArrayBuffer.empty[CharTexture]
  // A null icon stands for a blank glyph.
  private val icons = new Int2ObjectOpenHashMap[CharIcon]()

  /** A glyph's size in pixels. */
  def charWidth: Int = glyphProvider.getGlyphWidth

  def charHeight: Int = glyphProvider.getGlyphHeight

  /** A cell's size as drawn: half the glyph's pixels. */
  def charRenderWidth: Float = charWidth / 2f

  /**
   * For the 8x16 hex font this gives 4x8 cells.
   */
  def charRenderHeight: Float = charHeight / 2f

  override def func_110549_a(manager: IResourceManager): Unit = {
    val textureManager = Minecraft.func_71410_x.func_110434_K
    // After this, the next cached glyph starts a new texture at tile 0.
    textures.foreach(texture => textureManager.func_147645_c(texture.location))
    textures.clear()
    icons.clear()
    glyphProvider.initialize()
    cacheGeneration += 1
  }

  /** Caches the glyphs of these characters. */
  def generateChars(chars: Array[Char]): Unit = {
    // createIcon binds cache textures, so the caller's texture binding is saved and restored
    // around it.
    RenderState.saveTexture0()
    // containsKey also skips characters cached as null, which are blank, so they are not
    // recreated.
    for (char <- chars if !icons.containsKey(char)) icons.put(char, createIcon(char))
    RenderState.restoreTexture0()
  }

  /** Emits the first columns x lines cells: background quads, then glyph quads in their foreground colours. */
  def emitGeometry(mesh: CapturedMesh, data: TextBuffer, columns: Int, lines: Int): Unit = {
    val format = data.format
    // The background bucket has no texture.
    val backgrounds = mesh.bucket(DefaultVertexFormat.POSITION_COLOR, null)
    for (y <- 0 until lines) {
      val colors = data.color(y)
      // Runs of one background colour share a quad.
      var x = 0
      // With 80 columns all in one background colour, a line emits a single quad 80 * charWidth
      // wide.
      while (x < columns) {
        val background = PackedColor.unpackBackground(colors(x), format)
        var end = x + 1
        // Comparison is on the unpacked background, so cells whose packed values differ only in
        // foreground still merge.
        while (end < columns && PackedColor.unpackBackground(colors(end), format) == background) end += 1
        backgrounds.func_78378_d(background)
        quad(backgrounds, x * charWidth, y * charHeight, (end - x) * charWidth, charHeight, null)
        x = end
      }
    }

    // One bucket per texture; every cell is scanned once per texture, and only glyphs living in
    // that texture are emitted.
    for (texture <- textures) {
      val t = mesh.bucket(DefaultVertexFormat.POSITION_TEXTURE_COLOR, texture.location)
      for (y <- 0 until lines) {
        val chars = data.buffer(y)
        val colors = data.color(y)
        for (x <- 0 until columns) {
          // Null means a blank or not yet cached glyph, and the cell gets no glyph quad.
          val icon = icons.get(chars(x))
          if (icon != null && (icon.texture eq texture)) {
            t.func_78378_d(PackedColor.unpackForeground(colors(x), format))
            // Cells step by charWidth but the quad is icon.width wide, so a 16-pixel glyph spans
            // its own cell and the next.
            quad(t, x * charWidth, y * charHeight, icon.width, charHeight, icon)
          }
        }
      }
    }
  }

  // y points down the screen; the vertex order matches UnitQuad's.
  private def quad(t: Tessellator, x: Double, y: Double, w: Double, h: Double, icon: CharIcon): Unit =
    // Corners run in the order (x, y+h), (x+w, y+h), (x+w, y), (x, y).
    if (icon == null) {
      t.func_78377_a(x, y + h, 0)
      t.func_78377_a(x + w, y + h, 0)
      t.func_78377_a(x + w, y, 0)
      t.func_78377_a(x, y, 0)
    }
    else {
      // v2 belongs to the bottom edge at y + h, and v1 to the top.
      t.func_78374_a(x, y + h, 0, icon.u1, icon.v2)
      t.func_78374_a(x + w, y + h, 0, icon.u2, icon.v2)
      t.func_78374_a(x + w, y, 0, icon.u2, icon.v1)
      t.func_78374_a(x, y, 0, icon.u1, icon.v1)
    }

  private def createIcon(char: Int): CharIcon = {
    val glyph = glyphProvider.getGlyph(char)
    // Missing glyphs borrow the icon for '?'. If '?' itself is missing the result is null, drawn
    // blank.
    if (glyph == null) {
      // A character the font lacks is drawn as ?.
      if (char == '?') null
      else {
        // '?' is cached here so that later missing characters reuse it without recursion.
        if (!icons.containsKey('?')) icons.put('?', createIcon('?'))
        icons.get('?')
      }
    }
    else if (glyph.remaining == 0) null
    else {
      // A new texture starts when there is none or the last holds all 256 tiles.
      if (textures.isEmpty || textures.last.glyphs == TileCount * TileCount) {
        val texture = new CharTexture(new ResourceLocation(Settings.resourceDomain, "dynamic/font_cache_" + textures.size))
        Minecraft.func_71410_x.func_110434_K.func_110579_a(texture.location, texture)
        textures += texture
      }
      val texture = textures.last
      // Tile 17, for example, sits at x = 1 * 16 = 16 and y = 1 * 16 = 16.
      val x = texture.glyphs % TileCount * TileSize
      val y = texture.glyphs / TileCount * TileSize
      // Four bytes per pixel: 512 bytes over 16 * 4 gives width 8, and 1024 bytes gives 16, so
      // glyphs never exceed a 16-pixel tile.
      val width = glyph.remaining / (charHeight * 4)
      texture.glyphs += 1
      // This bind is why generateChars saves and restores texture 0.
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b)
      GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, x, y, width, charHeight, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, glyph)
      // UVs are fractions of 256. x = 16 with width 8 gives u1 = 0.0625 and u2 = 0.09375.
      new CharIcon(texture, width, x / TextureSize, y / TextureSize, (x + width) / TextureSize, (y + charHeight) / TextureSize)
    }
  }
}

object DynamicFontRenderer {
  private final val TileSize = 16
  private final val TileCount = 16
  /**
   * 256 pixels per side, kept as a Double so UV divisions are not integer divisions.
   */
  private final val TextureSize = (TileSize * TileCount).toDouble

  private class CharTexture(val location: ResourceLocation) extends AbstractTexture {
    /**
     * Count of tiles used, and so the index of the next free tile.
     */
    var glyphs = 0

    /**
     * Allocates uninitialised 256x256 RGBA storage with nearest filtering; createIcon then writes
     * glyphs into it tile by tile.
     */
    override def func_110551_a(manager: IResourceManager): Unit = {
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, func_110552_b)
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST)
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST)
      GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, TextureSize.toInt, TextureSize.toInt, 0,
        GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null.asInstanceOf[java.nio.ByteBuffer])
    }
  }

  /**
   * Holds the tile's owning texture, its pixel width and its UV bounds in texture fractions.
   */
  private class CharIcon(val texture: CharTexture, val width: Int, val u1: Double, val v1: Double, val u2: Double, val v2: Double)
}
