/*
 * Reads glyph bitmaps from the mod's font.hex resource and expands one on request into an RGBA
 * byte buffer for DynamicFontRenderer. initialize clears the table and re-reads it, and
 * DynamicFontRenderer calls it again on each resource reload. An IOException while reading is
 * logged rather than thrown.
 */
package li.cil.oc.client.renderer.font

import java.io.IOException
import java.nio.ByteBuffer

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import li.cil.oc.OpenComputers
import li.cil.oc.Settings
import net.minecraft.client.Minecraft
import net.minecraft.util.ResourceLocation
import org.apache.commons.io.IOUtils
import org.lwjgl.BufferUtils

import scala.collection.JavaConverters._

/**
 * Glyphs from `font.hex`, one `XXXX:bits` line each: the code point, then the rows of an 8x16 or
 * 16x16 bitmap in hex, most significant bit leftmost.
 */
class FontParserHex extends IGlyphProvider {
  private val glyphs = new Int2ObjectOpenHashMap[Array[Byte]]()

  override def initialize(): Unit = {
    glyphs.clear()
    try {
      val in = Minecraft.func_71410_x.func_110442_L.func_110536_a(new ResourceLocation(Settings.resourceDomain, "font.hex")).func_110527_b
      try for (line <- IOUtils.readLines(in, "UTF-8").asScala) line.split(":") match {
        // 32 hex digits are 16 bytes, an 8x16 glyph; 64 digits are 32 bytes, a 16x16 glyph. Lines
        // of other lengths, or without exactly one colon, are skipped.
        case Array(code, bits) if bits.length == 32 || bits.length == 64 =>
          // Each pair of hex digits becomes one byte, keyed by the hex code point.
          glyphs.put(Integer.parseInt(code, 16), bits.grouped(2).map(Integer.parseInt(_, 16).toByte).toArray)
        case _ =>
      }
      finally in.close()
    }
    catch {
      case e: IOException => OpenComputers.log.warn("Could not read the font.", e)
    }
  }

  override def getGlyph(charCode: Int): ByteBuffer = {
    val bits = glyphs.get(charCode)
    // Null tells DynamicFontRenderer the font lacks this character.
    if (bits == null) return null
    // A blank glyph is an empty buffer.
    if (bits.forall(_ == 0)) return BufferUtils.createByteBuffer(0)
    // 16 bytes give 16 / 16 * 8 = 8 pixels, and 32 bytes give 16.
    val width = bits.length / getGlyphHeight * 8
    val buffer = BufferUtils.createByteBuffer(width * getGlyphHeight * 4)
    for (y <- 0 until getGlyphHeight; x <- 0 until width) {
      // For a 16-wide glyph, row y uses bytes 2y and 2y+1. x = 9 reads byte 2y+1 shifted right by
      // 6.
      val set = (bits(y * width / 8 + x / 8) >> (7 - x % 8) & 1) != 0
      val value = (if (set) 0xFF else 0).toByte
      // Each pixel is four equal bytes: opaque white when set, fully transparent black when not.
      buffer.put(value).put(value).put(value).put(value)
    }
    // After the flip, remaining equals width * 16 * 4, from which DynamicFontRenderer recovers the
    // width.
    buffer.flip()
    buffer
  }

  override def hasGlyph(charCode: Int): Boolean = glyphs.containsKey(charCode)

  /**
   * Always 8, even for 16-wide glyphs; cells are laid out on this width.
   */
  override def getGlyphWidth = 8

  override def getGlyphHeight = 16
}
