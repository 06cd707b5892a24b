package li.cil.oc.util

object FontUtils {
  // The East Asian wide ranges the font draws with double-width glyphs.
  private val wide = Array(
    0x1100 -> 0x115F, 0x2E80 -> 0x303E, 0x3041 -> 0x33FF, 0x3400 -> 0x4DBF, 0x4E00 -> 0x9FFF,
    0xA000 -> 0xA4CF, 0xAC00 -> 0xD7A3, 0xF900 -> 0xFAFF, 0xFE30 -> 0xFE4F, 0xFF00 -> 0xFF60,
    0xFFE0 -> 0xFFE6)

  /** The number of cells a character takes: 2 for double-width glyphs, 1 otherwise. */
  def wcwidth(char: Int): Int = if (wide.exists { case (from, to) => char >= from && char <= to }) 2 else 1
}
