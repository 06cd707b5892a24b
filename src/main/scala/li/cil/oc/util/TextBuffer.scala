package li.cil.oc.util

import li.cil.oc.util.PackedColor.ColorFormat

/** A screen's character grid: a character and a packed colour for each cell. */
class TextBuffer(val width: Int, val height: Int, val format: ColorFormat = PackedColor.TrueColor) {
  /** The colours that writes use, 0xRRGGBB. */
  var foreground = 0xFFFFFF
  var background = 0x000000

  val buffer: Array[Array[Char]] = Array.fill(height, width)(' ')
  val color: Array[Array[Long]] = Array.fill(height, width)(packed)

  private def packed = PackedColor.pack(foreground, background, format)

  private def put(x: Int, y: Int, char: Char, value: Long): Unit =
    if (x >= 0 && x < width && y >= 0 && y < height) {
      buffer(y)(x) = char
      color(y)(x) = value
    }

  /** Writes a string from a column and row, across or down. A double-width character takes two cells. */
  def set(col: Int, row: Int, s: String, vertical: Boolean): Unit = {
    val value = packed
    var x = col
    var y = row
    for (char <- s) {
      val cells = FontUtils.wcwidth(char)
      put(x, y, char, value)
      if (cells == 2) put(x + 1, y, ' ', value)
      if (vertical) y += 1 else x += cells
    }
  }

  /** Fills a rectangle with one character. */
  def fill(col: Int, row: Int, w: Int, h: Int, char: Char): Unit = {
    val value = packed
    for (y <- row until row + h; x <- col until col + w) put(x, y, char, value)
  }

  /** Copies a rectangle tx, ty cells away; what is copied is read before anything is written. */
  def copy(col: Int, row: Int, w: Int, h: Int, tx: Int, ty: Int): Unit = {
    val cells = for (y <- row until row + h; x <- col until col + w if x >= 0 && x < width && y >= 0 && y < height)
      yield (x, y, buffer(y)(x), color(y)(x))
    for ((x, y, char, value) <- cells) put(x + tx, y + ty, char, value)
  }

  /** Copies a rectangle from another buffer, at a 1-based column and row, read from a 1-based column and row. */
  def bitblt(col: Int, row: Int, w: Int, h: Int, source: TextBuffer, fromCol: Int, fromRow: Int): Unit =
    for (y <- 0 until h; x <- 0 until w) {
      val sx = fromCol - 1 + x
      val sy = fromRow - 1 + y
      if (sx >= 0 && sx < source.width && sy >= 0 && sy < source.height)
        put(col - 1 + x, row - 1 + y, source.buffer(sy)(sx), source.color(sy)(sx))
    }
}
