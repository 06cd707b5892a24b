package li.cil.oc.client.renderer.text

import com.gtnewhorizon.gtnhlib.client.renderer.postprocessing.CustomFramebuffer
import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.util.TextBuffer

/** State the batched screen renderer keeps next to a buffer's classic render data. */
trait TextBufferRenderData {
  def dirty: Boolean
  def dirty_=(value: Boolean): Unit

  var cacheGeneration = -1

  /** Incremented per consumed batch of changes. */
  var version = 0

  /** Captured mesh of the buffer, and the version it was built at. */
  var mesh: CapturedMesh = _
  var meshVersion = -1

  /** The buffer's slot in a cell sheet. */
  var cells: ScreenCells = _

  var lastUsedFrame = 0
  var tracked = false

  /** Render-to-texture copy of the buffer. */
  var packTarget: CustomFramebuffer = _

  /** The `version` `packTarget` holds. */
  var packVersion = -1

  /** Columns and lines `packTarget` holds, sizing its quad. */
  var packColumns = 0
  var packLines = 0

  /** The atlas generation `packTarget` holds. */
  var packGeneration = -1

  /** Set when the buffer was handed to the pack path. */
  var drawnInPack = false

  /** The budget rejected this buffer's pack target at that epoch; waits for memory to return. */
  var packRejectedAt = -1

  /** Rows changed since the cells were last uploaded. */
  val rows = new DirtyRows

  def data: TextBuffer
  def viewport: (Int, Int)

  /** Whether the pack target stopped holding this buffer's frame. */
  def packStale(columns: Int, lines: Int, generation: Int): Boolean =
    // Any change of content, size or atlas generation needs a redraw.
    packVersion != version ||
      packColumns != columns || packLines != lines ||
      packGeneration != generation

  /** Mark a batch of changes consumed and advance the version. */
  def consumeDirty(): Unit =
    if (dirty) {
      // no rows recorded: treat the whole buffer as changed
      if (rows.isEmpty) rows.markAll()

      // Bumping the version makes `packStale` true, so the pack target is drawn again.
      version += 1
      dirty = false
    }

}
