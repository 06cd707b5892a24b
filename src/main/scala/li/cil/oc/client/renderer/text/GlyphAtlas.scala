package li.cil.oc.client.renderer.text

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap

object GlyphAtlas {
  // The texture is Width x height, with glyphs laid out in Columns columns of
  // GlyphSize x GlyphSize slots; when it runs out we're forced to start over
  // and rebuild it in place.
  final val Width = 2048
  final val GlyphSize = 16
  final val Columns = Width / GlyphSize

  final val InitialHeight = 256
  /**
   * Slots stay below 32768, so slot >> 8 fits in seven bits and never reaches TextCells.RightHalf
   * (0x80).
   */
  final val MaxSlots = 32768

  // Frames to wait between two rebuilds.
  final val ResetCooldown = 100
}

final class GlyphAtlas(textures: SheetTextures, store: GlyphStore, maxHeight: Int) extends GlyphSlots {
  import GlyphAtlas._

  final private val Unmapped = -1

  private val slots = new Int2IntOpenHashMap(256, 0.5f)
  slots.defaultReturnValue(Unmapped)

  // The texture starts out small and grows as it fills up, up to the
  // configured max height.
  private val heightLimit = math.min(maxHeight, MaxSlots / Columns * GlyphSize)
  var height = math.min(InitialHeight, heightLimit)
  var texture: Int = textures.create(Width, height)

  // Screens cache their cells in sheet textures alongside the atlas. When we
  // reset it and reuse slots for different characters, those caches are wrong
  // and have to be refreshed. The generation lets them check cheaply.
  var generation: Int = 0

  // Slot 0 is the blank cell used for spaces.
  private var count = 1
  private var resetPending = false
  private var cooldown = 0

  store.clear(texture, 0, 0, GlyphSize)
  // This is mapped right after blank slot 0, so ? gets slot 1 if its store succeeds.
  slotOf('?')

  override def slotOf(char: Int): Int = {
    if (char == ' ') return 0

    var slot = slots.get(char)
    if (slot != Unmapped) return slot

    // Capacity is height / 16 * 128 slots, which is 2048 at the initial height of 256.
    if (count == height / GlyphSize * Columns && !grow()) {
      // It's full and can't grow: schedule a rebuild and render unknown
      // characters as ? meanwhile.
      resetPending = true
      slot = slots.get('?')
      // This result isn't put into slots, so the character is looked up again after the rebuild.
      return if (slot == Unmapped) 0 else slot
    }

    if (store.store(texture, char, count % Columns * GlyphSize, count / Columns * GlyphSize)) {
      slot = count
      count += 1
    }
    else {
      // The glyph couldn't be stored; fall back to ?.
      slot = if (char == '?') 0 else slotOf('?')
    }

    slots.put(char, slot)
    slot
  }

  def beginFrame(): Unit = {
    // After a reset, ResetCooldown more calls pass before another reset can run.
    if (cooldown > 0) cooldown -= 1
    else if (resetPending) {
      reset()
      cooldown = ResetCooldown
    }
  }

  def reset(): Unit = {
    // The texture keeps its old pixels. Slots from 1 upward are overwritten as characters are
    // stored again, and slot 0 is never written.
    slots.clear()
    count = 1
    generation += 1
    resetPending = false
    slotOf('?')
  }

  def dispose(): Unit = textures.delete(texture)

  /**
   * A slot's position depends only on its number and Columns, so copying the old rows keeps every
   * slot valid and no generation bump is needed. Only the texture handle changes.
   */
  private def grow(): Boolean = {
    if (height >= heightLimit) return false
    val next = math.min(height * 2, heightLimit)
    val grown = textures.create(Width, next)
    textures.copy(texture, grown, Width, height)
    textures.delete(texture)
    texture = grown
    height = next
    true
  }
}

trait GlyphStore {
  def store(texture: Int, char: Int, x: Int, y: Int): Boolean
  def clear(texture: Int, x: Int, y: Int, width: Int): Unit
}
