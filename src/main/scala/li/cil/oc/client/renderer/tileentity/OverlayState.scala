package li.cil.oc.client.renderer.tileentity

/**
 * Packed state spaces for the overlay renderers. Each pack method maps a
 * tile's display state to an index below its matching *States constant, or
 * to NoMesh.
 */
object OverlayState {
  /** No overlay for this tile's current states. */
  final val NoMesh = -1

  /**
   * Running, running with activity, or error light; activity only shows
   * while running.
   */
  final val ComputerRunning = 1
  final val ComputerActivity = 2
  final val ComputerError = 4
  final val ComputerStates = 8

  /**
   * Only 1, 3, 4 or NoMesh come out. Activity without running is dropped, and running hides the
   * error light.
   */
  def computer(running: Boolean, activity: Boolean, errorLight: Boolean): Int =
    if (running) (if (activity) ComputerRunning | ComputerActivity else ComputerRunning)
    else if (errorLight) ComputerError
    else NoMesh

  /** 0: idle, 1: running, 2: error light. */
  final val MicrocontrollerRunning = 1
  final val MicrocontrollerError = 2
  final val MicrocontrollerStates = 3

  /**
   * Never returns NoMesh, so an idle microcontroller still draws state 0.
   */
  def microcontroller(running: Boolean, errorLight: Boolean): Int =
    if (running) MicrocontrollerRunning else if (errorLight) MicrocontrollerError else 0

  // Bit0..2: missing; bit3..4: active slot + 1.
  final val RaidSlotBits = 3
  final val RaidStates = 32

  def raid(missingSlots: Int, activeSlot: Int): Int = {
    // An active slot outside 0..2 counts as no activity. Example: missing 0b010 with active slot 2
    // packs to 2 | (3 << 3) = 26, and the maximum is 7 | 24 = 31.
    val active = if (activeSlot >= 0 && activeSlot < RaidSlotBits) activeSlot + 1 else 0
    val packed = (missingSlots & ((1 << RaidSlotBits) - 1)) | (active << RaidSlotBits)
    // Nothing missing and nothing active means no overlay.
    if (packed == 0) NoMesh else packed
  }

  def raidState(presence: Array[Boolean], slots: Int, lastAccess: Long, active: Boolean): Int = {
    var missing = 0
    var slot = 0
    while (slot < slots) {
      if (!presence(slot)) missing |= 1 << slot
      slot += 1
    }
    // When active is true, slots must be positive or the modulo throws, and presence needs at
    // least slots entries.
    raid(missing, if (active) (lastAccess % slots).toInt else -1)
  }

  def raidMissingSlots(state: Int): Int = state & ((1 << RaidSlotBits) - 1)

  /**
   * Gives -1 when no slot is active.
   */
  def raidActiveSlot(state: Int): Int = (state >> RaidSlotBits) - 1

  def raidActivityVisible(state: Int): Boolean = {
    val active = raidActiveSlot(state)
    // Activity is hidden on a slot whose disk is missing.
    active >= 0 && (raidMissingSlots(state) & (1 << active)) == 0
  }

  /**
   * Bits 0..3 quantize a strictly positive charge speed to 1..15, bit 4 is
   * set while powered; no charge speed means NoMesh.
   */
  final val ChargerLevels = 15
  final val ChargerStates = 32
  private final val ChargerLevelMask = (1 << 4) - 1
  private final val ChargerPowered = 1 << 4

  def charger(chargeSpeed: Double, powered: Boolean): Int =
    if (chargeSpeed <= 0) NoMesh
    else {
      // Examples: 0.5 rounds 7.5 up to level 8, 0.01 rounds to 0 and clamps to 1, and anything
      // above 1 clamps to 15.
      val level = math.max(1, math.min(math.round(chargeSpeed * ChargerLevels).toInt, ChargerLevels))
      if (powered) level | ChargerPowered else level
    }

  /**
   * This is lossy. Level 8 decodes to 8 / 15 ≈ 0.533, not the original 0.5.
   */
  def chargerSpeed(state: Int): Double = (state & ChargerLevelMask).toDouble / ChargerLevels

  def chargerPowered(state: Int): Boolean = (state & ChargerPowered) != 0
}
