package li.cil.oc.client.renderer.text

import it.unimi.dsi.fastutil.ints.IntArrayList

// A screen's run of cells in one of the sheets, and the state its cells were
// last encoded for.
final class ScreenCells {
  var sheet: ScreenSheet = null
  var start: Int = 0
  var size: Int = 0
  var width: Int = 0
  var height: Int = 0

  // Atlas generation the cells were encoded for.
  var generation: Int = -1
}

// One sheet texture, handed out to screens in runs of cells.
object ScreenSheet {
  final val Width = 2048
  final val Height = 512

  /**
   * Each texture row holds Stride = 1024 cells, so Cells = Stride * Height = 524288 cells per
   * sheet.
   */
  final val Stride = Width / 2
  final val Cells = Width * Height / 2

  // Splits the run from firstCell to endCell into axis-aligned rectangles of cells.
  def cellRects(firstCell: Int, endCell: Int, out: CellRects): Unit = {
    // Emits at most three rectangles; the last argument is each one's offset in cells from
    // firstCell. With firstCell 1000 and endCell 3100 the results are: (column 1000, row 0, 24
    // wide, 1 row, offset 0), then (0, 1, 1024 wide, 2 rows, 24), then (0, 3, 28 wide, 1 row,
    // 2072).
    var cell = firstCell

    // Leading partial row.
    val column = cell % Stride
    if (column != 0) {
      val count = math.min(Stride - column, endCell - cell)
      out.rect(column, cell / Stride, count, 1, cell - firstCell)
      cell += count
    }

    // One rectangle for the middle. Since all strides are the same size, we don't have to check every time.
    val fullRows = (endCell - cell) / Stride
    if (fullRows > 0) {
      out.rect(0, cell / Stride, Stride, fullRows, cell - firstCell)
      cell += fullRows * Stride
    }

    // Trailing partial row.
    if (cell < endCell) {
      out.rect(0, cell / Stride, endCell - cell, 1, cell - firstCell)
    }
  }
}

final class ScreenSheet(val texture: Int) {
  /**
   * Free runs are sorted by start and never overlap or touch, because free merges neighbours. A
   * new sheet is one run covering all Cells.
   */
  private val starts: IntArrayList = IntArrayList.wrap(Array(0))
  private val lengths: IntArrayList = IntArrayList.wrap(Array(ScreenSheet.Cells))
  /**
   * This counts allocations minus frees, and the pool deletes the sheet when it reaches zero.
   */
  var screens: Int = 0

  def freeCells: Int = {
    var total = 0
    var i = 0
    while (i < lengths.size()) {
      total += lengths.getInt(i)
      i += 1
    }
    total
  }

  def alloc(size: Int): Int = {
    // The sheet keeps its free runs in two parallel lists sorted by starting
    // cell. We search them using best fit: we find the smallest run that is
    // large enough to contain the requested size.
    var best = -1
    var bestLength = Int.MaxValue
    var i = 0
    while (i < starts.size) {
      val length = lengths.getInt(i)
      if (length >= size && length < bestLength) {
        best = i
        bestLength = length
        if (length == size) i = starts.size // Can't find a tighter fit. Stop searching.
      }
      i += 1
    }
    // -1 means no run is large enough, and the lists are left untouched.
    if (best < 0) return -1

    val start = starts.getInt(best)
    if (bestLength == size) {
      starts.removeInt(best)
      lengths.removeInt(best)
    }
    else {
      // Cutting the front off a run keeps the list sorted, since its new start still lies below
      // the next run.
      starts.set(best, start + size)
      lengths.set(best, bestLength - size)
    }
    screens += 1
    start
  }

  def free(start: Int, size: Int): Unit = {
    screens -= 1

    // Binary search for the first free run starting at or after this one.
    var low = 0
    var high = starts.size()
    while (low < high) {
      val mid = (low + high) >>> 1
      if (starts.getInt(mid) < start) low = mid + 1 else high = mid
    }

    // low is the insertion point, so only the run before it can end at start, and only the run at
    // low can begin at start + size.
    val joinsPrevious = low > 0 && starts.getInt(low - 1) + lengths.getInt(low - 1) == start
    val joinsNext = low < starts.size && start + size == starts.getInt(low)

    if (joinsPrevious && joinsNext) {
      lengths.set(low - 1, lengths.getInt(low - 1) + size + lengths.getInt(low))
      starts.removeInt(low)
      lengths.removeInt(low)
    }
    else if (joinsPrevious) {
      lengths.set(low - 1, lengths.getInt(low - 1) + size)
    }
    else if (joinsNext) {
      starts.set(low, start)
      lengths.set(low, lengths.getInt(low) + size)
    }
    else {
      starts.add(low, start)
      lengths.add(low, size)
    }
  }
}

// The sheets are shared between all screens.
final class SheetPool(textures: SheetTextures) {
  import java.util.ArrayList

  private val sheets = new ArrayList[ScreenSheet]

  // Allocates cells for a new screen.
  def place(cells: ScreenCells, size: Int): Unit = place(cells, size, null)

  // Allocates new space for the screen, after its size has changed.
  def resize(cells: ScreenCells, size: Int): Unit = {
    val sheet = cells.sheet
    // Freeing first lets the new size reuse the screen's own cells, for example growing into free
    // space right after them.
    sheet.free(cells.start, cells.size)

    // If the screen still fits in the old sheet, keep it there.
    val start = sheet.alloc(size)
    if (start >= 0) {
      assign(cells, sheet, start, size)
    }
    else {
      // The old sheet was just found too full, so it is skipped. If this screen was its last, it
      // is dropped afterwards.
      place(cells, size, sheet)
      dropIfEmpty(sheet)
    }
  }

  // Frees the cells of a screen.
  def release(cells: ScreenCells): Unit = {
    val sheet = cells.sheet
    sheet.free(cells.start, cells.size)
    cells.sheet = null
    dropIfEmpty(sheet)
  }

  private def place(cells: ScreenCells, size: Int, skip: ScreenSheet): Unit = {
    var i = 0
    while (i < sheets.size) {
      val sheet = sheets.get(i)
      if (sheet ne skip) {
        val start = sheet.alloc(size)
        if (start >= 0) {
          assign(cells, sheet, start, size)
          return
        }
      }
      i += 1
    }

    // No existing sheet fits, so a fresh sheet starts as a single free run of Cells.
    val sheet = new ScreenSheet(textures.create(ScreenSheet.Width, ScreenSheet.Height))
    sheets.add(sheet)
    assign(cells, sheet, sheet.alloc(size), size)
  }

  private def assign(cells: ScreenCells, sheet: ScreenSheet, start: Int, size: Int): Unit = {
    cells.sheet = sheet
    cells.start = start
    cells.size = size

    // Forces the next update to encode all rows into the new place.
    cells.width = 0
    cells.height = 0
  }

  private def dropIfEmpty(sheet: ScreenSheet): Unit = {
    if (sheet.screens == 0) {
      // screens is zero, so no allocation from this texture is still live.
      textures.delete(sheet.texture)
      sheets.remove(sheet)
    }
  }
}

trait CellRects {
  def rect(column: Int, row: Int, columns: Int, rows: Int, firstCell: Int): Unit
}

trait SheetTextures {
  def create(width: Int, height: Int): Int
  def delete(texture: Int): Unit
  def copy(from: Int, to: Int, width: Int, height: Int): Unit
}
