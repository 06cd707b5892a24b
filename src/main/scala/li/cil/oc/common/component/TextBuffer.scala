package li.cil.oc.common.component

import li.cil.oc.client.renderer.text.TextBufferRenderData
import li.cil.oc.util

/** A screen's text buffer as the renderer sees it: each edit marks its rows and the buffer dirty. */
class TextBuffer(width: Int, height: Int) extends TextBufferRenderData {
  var dirty = true

  val data = new util.TextBuffer(width, height)

  private var resolution = (data.width, data.height)

  /** The columns and lines shown, from the top left; the whole buffer at first. */
  def viewport: (Int, Int) = resolution

  def viewport_=(value: (Int, Int)): Unit = {
    resolution = value
    dirty = true
  }

  def set(col: Int, row: Int, s: String, vertical: Boolean): Unit = {
    data.set(col, row, s, vertical)
    rows.set(row, s, vertical)
    dirty = true
  }

  def fill(col: Int, row: Int, w: Int, h: Int, char: Char): Unit = {
    data.fill(col, row, w, h, char)
    rows.fill(row, h)
    dirty = true
  }

  def copy(col: Int, row: Int, w: Int, h: Int, tx: Int, ty: Int): Unit = {
    data.copy(col, row, w, h, tx, ty)
    rows.copy(row, h, ty)
    dirty = true
  }

  def bitblt(col: Int, row: Int, w: Int, h: Int, source: TextBuffer, fromCol: Int, fromRow: Int): Unit = {
    data.bitblt(col, row, w, h, source.data, fromCol, fromRow)
    rows.bitBlt(row, h)
    dirty = true
  }
}
