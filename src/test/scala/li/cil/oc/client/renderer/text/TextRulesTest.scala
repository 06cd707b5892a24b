/*
 * Tests the text pipeline's bookkeeping without drawing: sheet allocation, the sheet pool, atlas
 * growth and resets, cell encoding, dirty rows and uploads, and the pack budget. Textures numbers
 * created textures from 1 and records deletions and copies. Store accepts every glyph but 0x2603.
 */
package li.cil.oc.client.renderer.text

import java.nio.ByteBuffer

import li.cil.oc.common.component.TextBuffer
import org.junit.Assert._
import org.junit.Test

import scala.collection.mutable

class TextRulesTest {
  private class Textures extends SheetTextures {
    var created = 0
    val deleted = mutable.Buffer.empty[Int]
    val copies = mutable.Buffer.empty[(Int, Int, Int, Int)]
    /**
     * Ids run 1, 2, 3, so tests tell textures apart by creation order.
     */
    override def create(width: Int, height: Int): Int = { created += 1; created }
    override def delete(texture: Int): Unit = deleted += texture
    override def copy(from: Int, to: Int, width: Int, height: Int): Unit = copies += ((from, to, width, height))
  }

  private object Store extends GlyphStore {
    override def store(texture: Int, char: Int, x: Int, y: Int): Boolean = char != 0x2603
    override def clear(texture: Int, x: Int, y: Int, width: Int): Unit = {}
  }

  @Test def sheetAllocatesBestFitAndMergesFreedRuns(): Unit = {
    val sheet = new ScreenSheet(1)
    val a = sheet.alloc(100)
    val b = sheet.alloc(200)
    val c = sheet.alloc(50)
    // From an empty sheet allocations sit back to back: 0, 100, then 100 + 200 = 300.
    assertEquals(Seq(0, 100, 300), Seq(a, b, c))
    sheet.free(b, 200)
    // The freed 200 cells fit 150 more tightly than the rest of the sheet.
    assertEquals(100, sheet.alloc(150))
    // Cells are in use, so a whole-sheet request finds no run and gets -1.
    assertEquals(-1, sheet.alloc(ScreenSheet.Cells))
    sheet.free(100, 150)
    sheet.free(a, 100)
    sheet.free(c, 50)
    // Once all runs are freed they merge, leaving no screens and room for a whole sheet at 0.
    assertEquals(0, sheet.screens)
    assertEquals(0, sheet.alloc(ScreenSheet.Cells))
  }

  @Test def poolMovesScreensThatNoLongerFitAndDropsEmptySheets(): Unit = {
    val textures = new Textures
    val pool = new SheetPool(textures)
    val big = new ScreenCells
    val small = new ScreenCells
    pool.place(big, ScreenSheet.Cells - 100)
    pool.place(small, 100)
    // Cells - 100 and 100 together fill one sheet, so one texture is created.
    assertSame(big.sheet, small.sheet)
    assertEquals(1, textures.created)

    // Growing to 200 no longer fits beside big, so small moves to a new sheet at start 0.
    pool.resize(small, 200)
    assertNotSame(big.sheet, small.sheet)
    assertEquals((0, 0, 200), (small.start, small.width, small.size))

    pool.release(big)
    // Releasing big empties sheet 1, so texture 1 is deleted.
    assertEquals(Seq(1), textures.deleted)
    // Growing into its own freed cells keeps a screen in place.
    pool.resize(small, 300)
    // Small stays on texture 2 at start 0.
    assertEquals((2, 0), (small.sheet.texture, small.start))
  }

  @Test def atlasGrowsKeepingSlotsThenResetsWhenFull(): Unit = {
    val textures = new Textures
    val atlas = new GlyphAtlas(textures, Store, 512)
    // Space and '?' take slots 0 and 1; a glyph Store refuses shares '?''s slot.
    assertEquals(0, atlas.slotOf(' '))
    assertEquals(1, atlas.slotOf('?'))
    assertEquals(1, atlas.slotOf(0x2603)) // not stored: drawn as ?
    val first = atlas.slotOf('A')
    // 2048 slots fit the initial 256 rows; the next glyph doubles the height.
    for (char <- 0x4E00 until 0x4E00 + 2045) atlas.slotOf(char)
    // A, the first three slots and 2045 more make 2048, just filling 256 rows on texture 1.
    assertEquals((256, 1), (atlas.height, atlas.texture))
    atlas.slotOf(0x5800)
    assertEquals((512, 2), (atlas.height, atlas.texture))
    // The 2049th glyph moves to a new texture 2, twice as high, copying texture 1's 2048 by 256
    // area into it.
    assertEquals(Seq((1, 2, 2048, 256)), textures.copies)
    // Growth keeps slots already handed out, and generation stays 0.
    assertEquals(first, atlas.slotOf('A'))
    assertEquals(0, atlas.generation)

    for (char <- 0x6000 until 0x6000 + 2047) atlas.slotOf(char)
    // After 2047 more, 4096 slots are taken and a new glyph gets '?''s slot until a reset.
    assertEquals(1, atlas.slotOf(0x7000))
    atlas.beginFrame()
    assertEquals(1, atlas.generation)
    // beginFrame does the pending reset: generation 1, and 0x7000 now gets slot 2, the first free.
    assertEquals(2, atlas.slotOf(0x7000))
    // Another reset waits out the cooldown.
    for (char <- 0x8000 until 0x8000 + 4094) atlas.slotOf(char)
    // Three slots plus 4094 overflow by one, yet ResetCooldown frame starts still keep generation
    // at 1.
    for (_ <- 0 until GlyphAtlas.ResetCooldown) atlas.beginFrame()
    assertEquals(1, atlas.generation)
    atlas.beginFrame()
    assertEquals(2, atlas.generation)
  }

  @Test def cellsEncodeSlotsColoursAndRightHalves(): Unit = {
    val buffer = new TextBuffer(4, 2)
    buffer.data.foreground = 0x112233
    buffer.data.background = 0x445566
    buffer.set(0, 0, "中 b", vertical = false)
    buffer.set(3, 1, "文", vertical = false)
    // Eight bytes a cell: two bytes of slot, then foreground and background as RGB bytes.
    val out = ByteBuffer.allocate(64)
    TextCells.encode(out, buffer.data, 4, 0, 2, new GlyphSlots {
      override def slotOf(char: Int): Int = if (char == ' ') 0 else if (char == 'b') 300 else 2
    })
    def cell(i: Int) = (0 until 8).map(j => out.get(i * 8 + j) & 0xFF)
    // 64 bytes remain: the 4x2 buffer's 8 cells, 8 bytes each.
    assertEquals(16 * 8 / 2, out.remaining)
    assertEquals(Seq(2, 0, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66), cell(0))
    // The right half of 中 repeats its slot with 0x80 in the second byte.
    assertEquals(Seq(2, 0x80, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66), cell(1))
    assertEquals(Seq(0, 0), cell(2).take(2))
    // Slot 300 is 0x012C, low byte first.
    assertEquals(Seq(0x2C, 0x01), cell(3).take(2))
    // A wide character in the last column gets no right half.
    assertEquals(Seq(2, 0), cell(7).take(2))
  }

  @Test def editsMarkTheirRowsAndOnlyThoseAreUploaded(): Unit = {
    val buffer = new TextBuffer(80, 25)
    def marked(edit: => Unit) = {
      buffer.rows.clear()
      buffer.dirty = false
      edit
      assertTrue(buffer.dirty)
      (buffer.rows.from, buffer.rows.to)
    }
    // Ranges are half-open: one row gives 2 to 3; vertical 'abc' covers rows 1 to 3.
    assertEquals((2, 3), marked(buffer.set(5, 2, "x", vertical = false)))
    assertEquals((1, 4), marked(buffer.set(5, 1, "abc", vertical = true)))
    assertEquals((5, 7), marked(buffer.fill(0, 5, 80, 2, '#')))
    // Copy marks only destination rows 3 and 4; bitblt's 1-based row 4 is row 3.
    assertEquals((3, 5), marked(buffer.copy(0, 0, 10, 2, 0, 3)))
    assertEquals((3, 5), marked(buffer.bitblt(1, 4, 10, 2, new TextBuffer(10, 2), 1, 1)))
    buffer.rows.clear()
    buffer.consumeDirty()
    // After a clear, consumeDirty leaves every row marked, 0 to Int.MaxValue.
    assertEquals((0, Int.MaxValue), (buffer.rows.from, buffer.rows.to))

    val rects = mutable.Buffer.empty[(Int, Int, Int, Int, Int)]
    val uploader = new CellUploader {
      override def bind(cells: ScreenCells): Unit = {}
      override def rect(column: Int, row: Int, columns: Int, rows: Int, firstCell: Int): Unit =
        rects += ((column, row, columns, rows, firstCell))
    }
    val atlas = new GlyphAtlas(new Textures, Store, 256)
    val cells = ScreenCellUpdate.acquire(new SheetPool(new Textures), buffer, 80 * 25)
    val out = ByteBuffer.allocate(80 * 25 * 8)
    // Every row is marked, so the first update sends the whole buffer; its rects are then dropped.
    ScreenCellUpdate.update(uploader, atlas, out, buffer.data, buffer.rows, cells, 80, 25)
    rects.clear()
    buffer.set(0, 2, "edit", vertical = false)
    ScreenCellUpdate.update(uploader, atlas, out, buffer.data, buffer.rows, cells, 80, 25)
    // Only row 2 is sent: one rect of 80 cells starting at column 2 × 80 = 160.
    assertEquals(Seq((160, 0, 80, 1, 0)), rects)
    // Only that row was encoded: 80 cells × 8 bytes.
    assertEquals(80 * 8, out.remaining)
  }

  @Test def packBudgetRefusesPastItsLimitAndMovesItsEpochOnReturns(): Unit = {
    val budget = new PackBudget(100)
    assertTrue(budget.resize(0, 60))
    // 60 used plus 50 exceeds 100, so the request is refused and nothing changes.
    assertFalse(budget.resize(0, 50))
    assertEquals((60L, 0), (budget.used, budget.epoch))
    assertTrue(budget.resize(60, 90))
    // Growing from 60 to 90 leaves the epoch at 0.
    assertEquals(0, budget.epoch)
    assertTrue(budget.resize(90, 40))
    // Shrinking 90 to 40 returns room and moves the epoch to 1.
    assertEquals((40L, 1), (budget.used, budget.epoch))
    budget.release(40)
    assertEquals((0L, 2), (budget.used, budget.epoch))
  }
}
