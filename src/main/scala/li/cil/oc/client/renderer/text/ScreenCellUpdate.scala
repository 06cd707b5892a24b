package li.cil.oc.client.renderer.text

import java.nio.ByteBuffer

import li.cil.oc.util.TextBuffer

object ScreenCellUpdate {
  // Makes sure the screen owns a cell range of the right size, placing or
  // resizing it in the pool as needed.
  def acquire(pool: SheetPool, buffer: TextBufferRenderData, size: Int): ScreenCells = {
    var cells = buffer.cells
    if (cells == null) {
      cells = new ScreenCells
      pool.place(cells, size)
      buffer.cells = cells
    }
    else if (cells.size != size) {
      pool.resize(cells, size)
    }
    cells
  }

  // Brings the screen's cell data up to date, encoding only what's changed, if
  // anything.
  def update(uploader: CellUploader, atlas: GlyphAtlas, out: ByteBuffer, data: TextBuffer, dirty: DirtyRows, cells: ScreenCells, columns: Int, lines: Int): Unit = {
    // assign zeroes width and height, and an atlas reset bumps generation. Either way, every row
    // is re-encoded.
    if (cells.width != columns || cells.height != lines || cells.generation != atlas.generation) {
      cells.width = columns
      cells.height = lines
      cells.generation = atlas.generation
      dirty.mark(0, lines)
    }

    // The range is clamped because DirtyRows can hold to = Int.MaxValue, or the cleared state
    // where from > to.
    val from = math.max(dirty.from, 0)
    val to = math.min(dirty.to, lines)
    if (from < to) {
      TextCells.encode(out, data, columns, from, to, atlas)
      uploader.bind(cells)
      // out holds only rows from to to. With 80 columns, rows 2 to 5 map to cells start+160 to
      // start+400.
      ScreenSheet.cellRects(cells.start + from * columns, cells.start + to * columns, uploader)
    }

    dirty.clear()
  }
}

// Gets bound to a screen's cells before receiving the rectangles to upload.
trait CellUploader extends CellRects {
  def bind(cells: ScreenCells): Unit
}
