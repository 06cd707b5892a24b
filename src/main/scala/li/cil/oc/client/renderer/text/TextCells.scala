package li.cil.oc.client.renderer.text

import java.nio.ByteBuffer

import li.cil.oc.util.FontUtils
import li.cil.oc.util.PackedColor
import li.cil.oc.util.TextBuffer

// A screen's text buffer as cell data: one cell per character, eight bytes
// each (slot low byte, slot high bits + right-half flag, foreground rgb,
// background rgb). Wide characters take two cells, both holding the same slot,
// the second one flagged as the right half.
object TextCells {
  final val RightHalf = 0x80
  final val BytesPerCell = 8

  // Encodes rows [from, to) of the buffer into out, starting at its start.
  def encode(out: ByteBuffer, data: TextBuffer, columns: Int, from: Int, to: Int, glyphs: GlyphSlots): Unit = {
    val format = data.format
    // Writing always starts at position 0, whatever from is. After flip, the data lies between 0
    // and the limit.
    out.clear()

    var y = from
    while (y < to) {
      val chars = data.buffer(y)
      val colors = data.color(y)
      var x = 0
      while (x < columns) {
        val char = chars(x)

        val slot = glyphs.slotOf(char)
        val foreground = PackedColor.unpackForeground(colors(x), format)
        putCell(out, slot, 0, foreground, PackedColor.unpackBackground(colors(x), format))

        // Slot 0 (spaces and failed glyphs) stays one cell, and a wide character in the last
        // column gets no right half. Every row still yields exactly columns cells, which the
        // upload offsets rely on.
        if (slot != 0 && FontUtils.wcwidth(char) == 2 && x + 1 < columns) {
          x += 1
          // The right half takes the next column's background, and that column's character is
          // skipped.
          putCell(out, slot, RightHalf, foreground, PackedColor.unpackBackground(colors(x), format))
        }

        x += 1
      }
      y += 1
    }

    out.flip()
  }

  private def putCell(out: ByteBuffer, slot: Int, flags: Int, foreground: Int, background: Int): Unit = {
    out.put(slot.toByte)
    // For example, slot 300 (0x12C) gives bytes 0x2C and 0x01, or 0x81 for a right half.
    out.put((slot >> 8 | flags).toByte)
    out.put((foreground >> 16).toByte)
    out.put((foreground >> 8).toByte)
    out.put((foreground).toByte)
    out.put((background >> 16).toByte)
    out.put((background >> 8).toByte)
    out.put((background).toByte)
  }
}

trait GlyphSlots {
  def slotOf(char: Int): Int
}
