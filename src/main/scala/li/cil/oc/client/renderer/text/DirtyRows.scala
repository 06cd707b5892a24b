package li.cil.oc.client.renderer.text

// Rows of the screen needing text buffer processing. Relevant operations on the
// buffer update this range in an overly conservative way.
final class DirtyRows {
  var from: Int = 0
  /**
   * Every row starts out dirty.
   */
  var to: Int = Int.MaxValue

  def isEmpty: Boolean = from >= to

  def mark(first: Int, end: Int): Unit = {
    val start = math.max(first, 0)
    if (end <= start) return

    if (start < from) from = start
    if (end > to) to = end
  }

  def markAll(): Unit = mark(0, Int.MaxValue)
  def clear(): Unit = {
    // In the cleared state from > to, so the next mark sets both bounds.
    from = Int.MaxValue
    to = 0
  }

  def set(row: Int, s: String, vertical: Boolean): Unit = {
    if (vertical && row < 0) mark(0, s.length)
    else mark(row, row + (if (vertical) s.length else 1))
  }

  def fill(row: Int, h: Int): Unit = mark(row, row + h)

  /**
   * The max keeps end at least 1, so a destination wholly above the screen still marks row 0.
   */
  def copy(row: Int, h: Int, ty: Int): Unit = mark(row + ty, math.max(row + ty + h, 1))
  def bitBlt(row: Int, h: Int): Unit = mark(row - 1, row - 1 + h)
}
