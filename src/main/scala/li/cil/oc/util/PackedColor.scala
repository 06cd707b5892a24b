package li.cil.oc.util

/** Foreground and background colour of a cell, packed into one value under a colour format. */
object PackedColor {

  /** A format packs foreground and background side by side, each in `depth` bits. */
  final class ColorFormat(val depth: Int) {
    val mask: Long = (1L << depth) - 1
  }

  /** 24-bit RGB foreground and background. */
  val TrueColor = new ColorFormat(24)

  def pack(foreground: Int, background: Int, format: ColorFormat): Long =
    ((foreground & format.mask) << format.depth) | (background & format.mask)

  def unpackForeground(color: Long, format: ColorFormat): Int = ((color >>> format.depth) & format.mask).toInt

  def unpackBackground(color: Long, format: ColorFormat): Int = (color & format.mask).toInt
}
