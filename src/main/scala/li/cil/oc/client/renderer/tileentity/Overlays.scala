/*
 * Defines one overlay object per decorated block kind, each pairing a reading of the tile entity
 * with the quads drawn for it. An overlay's state method packs the tile entity's status into an
 * Int, mostly through OverlayState's encoders, and emit decodes that Int to pick which quads to
 * write into tessellators taken from the sink's bucket for a texture or the atlas. transform
 * chooses the placement, either a yaw-indexed front transform or a shared block transform, and
 * alpha drives the fading overlays. The private emitters at the end hold the hand-built geometry
 * for the raid, assembler and charger overlays.
 */
package li.cil.oc.client.renderer.tileentity

import li.cil.oc.client.Textures
import li.cil.oc.client.renderer.{Blink, UnitQuad}
import li.cil.oc.client.renderer.shading.Blend
import li.cil.oc.common.tileentity
import li.cil.oc.common.tileentity.traits.SwitchLike
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.texture.TextureMap
import net.minecraft.tileentity.TileEntity
import net.minecraftforge.common.util.ForgeDirection

/**
 * The decoration quads ("overlays") drawn on top of basic blocks. Each
 * [[Overlay]] answers three questions: which tessellator bucket it draws
 * into, at what alpha, and under which transform, and decides what to
 * emit from its [[OverlayState]].
 */
object Overlays {
  private val Atlas = TextureMap.field_110575_b

  // Per-yaw front transforms, offset from the block center.
  private val Front = new FrontTransforms(0.505f)
  /**
   * The charger front sits at 0.5 instead of 0.505; emitCharger instead offsets each of its own
   * quads 0.005 off the faces.
   */
  private val ChargerFront = new FrontTransforms(0.5f)

  // The four walls plus top and bottom.
  private final val AllSides = CubeFaces.Walls | ForgeDirection.DOWN.flag | ForgeDirection.UP.flag

  val Geolyzer = new Overlay(1, Blend.Additive) {
    // Uses a single state with no state override, and emits only the lit top icon on the inflated
    // block transform.
    override def transform(te: TileEntity) = BlockTransforms.Inflated
    override def emit(sink: OverlaySink, state: Int): Unit =
      CubeFaces.emitTop(sink.bucket(Atlas), Textures.Geolyzer.iconTopOn)
  }

  val Case = new Overlay(OverlayState.ComputerStates, Blend.Additive) {
    // Bit layout: 1 = power on, 2 = disk activity blink, 4 = error blink.
    override def state(te: TileEntity): Int = {
      val computer = te.asInstanceOf[tileentity.Case]
      val running = computer.isRunning
      // Activity is ANDed with running, so a stopped case never gets the activity bit. The error
      // bit ignores running and blinks on a timing keyed by the case's hash code.
      OverlayState.computer(
        running,
        running && Blink.activity(computer.lastFileSystemAccess, computer.world.field_73012_v),
        computer.hasErrored && Blink.shouldShowErrorLight(computer.hashCode()))
    }

    override def transform(te: TileEntity) = Front(te.asInstanceOf[tileentity.Case].yaw)

    override def emit(sink: OverlaySink, state: Int): Unit = {
      // Each bit is tested on its own, so state 7 emits all three quads, each into its own
      // texture's bucket.
      if ((state & OverlayState.ComputerRunning) != 0) UnitQuad.emitFrontQuad(sink.bucket(Textures.blockCaseFrontOn))
      if ((state & OverlayState.ComputerActivity) != 0) UnitQuad.emitFrontQuad(sink.bucket(Textures.blockCaseFrontActivity))
      if ((state & OverlayState.ComputerError) != 0) UnitQuad.emitFrontQuad(sink.bucket(Textures.blockCaseFrontError))
    }
  }

  val Microcontroller = new Overlay(OverlayState.MicrocontrollerStates, Blend.Additive) {
    // Three states: 1 = on, 2 = error, anything else shows only the light.
    override def state(te: TileEntity): Int = {
      val mcu = te.asInstanceOf[tileentity.Microcontroller]
      OverlayState.microcontroller(mcu.isRunning, mcu.hasErrored && Blink.shouldShowErrorLight(mcu.hashCode()))
    }

    override def transform(te: TileEntity) = Front(te.asInstanceOf[tileentity.Microcontroller].yaw)

    override def emit(sink: OverlaySink, state: Int): Unit = {
      // The light quad is drawn in every state. The other two compare with == rather than masking,
      // so at most one of them is added on top.
      UnitQuad.emitFrontQuad(sink.bucket(Textures.blockMicrocontrollerFrontLight))
      if (state == OverlayState.MicrocontrollerRunning) UnitQuad.emitFrontQuad(sink.bucket(Textures.blockMicrocontrollerFrontOn))
      if (state == OverlayState.MicrocontrollerError) UnitQuad.emitFrontQuad(sink.bucket(Textures.blockMicrocontrollerFrontError))
    }
  }

  val Raid = new Overlay(OverlayState.RaidStates, Blend.Alpha) {
    override def state(te: TileEntity): Int = {
      val raid = te.asInstanceOf[tileentity.Raid]
      // Caps the slot count at three, the number of slots emitRaidSlot lays out. With zero slots,
      // activity is forced false.
      val slots = math.min(raid.func_70302_i_, 3)
      val active = slots > 0 && Blink.activity(raid.lastAccess, raid.world.field_73012_v)
      OverlayState.raidState(raid.presence, slots, raid.lastAccess, active)
    }

    override def transform(te: TileEntity) = Front(te.asInstanceOf[tileentity.Raid].yaw)

    override def emit(sink: OverlaySink, state: Int): Unit = {
      val missing = OverlayState.raidMissingSlots(state)
      val activeSlot = OverlayState.raidActiveSlot(state)
      // missing is a bitmask with bit i for slot i, so 5 draws error quads at slots 0 and 2. The
      // bucket is fetched once and reused for every missing slot.
      if (missing != 0) {
        val t = sink.bucket(Textures.blockRaidFrontError)
        var slot = 0
        while (slot < 3) {
          if ((missing & (1 << slot)) != 0) emitRaidSlot(t, slot)
          slot += 1
        }
      }
      if (OverlayState.raidActivityVisible(state))
        emitRaidSlot(sink.bucket(Textures.blockRaidFrontActivity), activeSlot)
    }
  }

  val Assembler = new Overlay(2, Blend.Additive) {
    // There are two states, matching the 2 passed above: 1 while assembling and 0 otherwise, which
    // emit turns back into a Boolean.
    override def state(te: TileEntity): Int = if (te.asInstanceOf[tileentity.Assembler].isAssembling) 1 else 0

    override def transform(te: TileEntity) = BlockTransforms.Centered

    override def emit(sink: OverlaySink, state: Int): Unit =
      emitAssembler(sink.bucket(Atlas), state != 0)
  }

  val Charger = new Overlay(OverlayState.ChargerStates, Blend.Additive) {
    override def state(te: TileEntity): Int = {
      val charger = te.asInstanceOf[tileentity.Charger]
      OverlayState.charger(charger.chargeSpeed, charger.hasPower)
    }

    override def transform(te: TileEntity) = ChargerFront(te.asInstanceOf[tileentity.Charger].yaw)

    override def emit(sink: OverlaySink, state: Int): Unit =
      // Speed and power are decoded from the packed state, not read from the tile entity, so emit
      // depends only on that Int.
      emitCharger(sink.bucket(Atlas), OverlayState.chargerSpeed(state), OverlayState.chargerPowered(state))
  }

  val Switch = new Overlay(1, Blend.Additive, animated = true) {
    // Fades out over one second after the last message.
    override def alpha(te: TileEntity) = 1f - ((System.currentTimeMillis() - te.asInstanceOf[SwitchLike].lastMessage) / 1000.0).toFloat

    override def transform(te: TileEntity) = BlockTransforms.Inflated
    override def emit(sink: OverlaySink, state: Int): Unit =
      CubeFaces.emitSides(sink.bucket(Atlas), Textures.Switch.iconSideActivity, CubeFaces.Walls)
  }

  val Transposer = new Overlay(1, Blend.Additive, animated = true) {
    // Uses the same fade as Switch, timed from lastOperation, but draws on all six faces via
    // AllSides instead of only the four walls.
    override def alpha(te: TileEntity) = 1f - ((System.currentTimeMillis() - te.asInstanceOf[tileentity.Transposer].lastOperation) / 1000.0).toFloat

    override def transform(te: TileEntity) = BlockTransforms.Inflated

    override def emit(sink: OverlaySink, state: Int): Unit =
      CubeFaces.emitSides(sink.bucket(Atlas), Textures.Transposer.iconOn, AllSides)
  }

  val PowerDistributor = new Overlay(1, Blend.Additive) {
    override def alpha(te: TileEntity) = {
      val distributor = te.asInstanceOf[tileentity.PowerDistributor]
      // Alpha is the buffer's fill ratio. An empty or negative buffer gives 0 without dividing.
      if (distributor.globalBuffer > 0)
        (distributor.globalBuffer / distributor.globalBufferSize).toFloat
      else 0.0f
    }

    override def transform(te: TileEntity) = BlockTransforms.Inflated

    override def emit(sink: OverlaySink, state: Int): Unit = {
      val t = sink.bucket(Atlas)
      CubeFaces.emitTop(t, Textures.PowerDistributor.iconTopOn)
      CubeFaces.emitSides(t, Textures.PowerDistributor.iconSideOn, CubeFaces.Walls)
    }
  }

  val DiskDriveActivity = new Overlay(1, Blend.Additive) {
    override def state(te: TileEntity): Int = {
      val drive = te.asInstanceOf[tileentity.DiskDrive]
      // Returns 0 only while the blink is on and NoMesh otherwise. emit ignores the state value
      // and writes one front quad.
      if (Blink.activity(drive.lastAccess, drive.world.field_73012_v)) 0 else OverlayState.NoMesh
    }

    override def transform(te: TileEntity) = Front(te.asInstanceOf[tileentity.DiskDrive].yaw)

    override def emit(sink: OverlaySink, state: Int): Unit =
      UnitQuad.emitFrontQuad(sink.bucket(Textures.blockDiskDriveFrontActivity))
  }

  // ----------------------------------------------------------------------- //
  // Shared emitters. These read decoded OverlayState values and write into
  // a supplied (bucket-bound) tessellator.
  // ----------------------------------------------------------------------- //

  // Horizontal layout of the three raid slots on the front face.
  private final val RaidInset = 2 / 16f
  /**
   * Slot i spans x from 2/16 + i*4/16 to 2/16 + (i+1)*4/16, so slots 0 to 2 together cover 2/16 to
   * 14/16 of the face.
   */
  private final val RaidSlotWidth = 4 / 16f

  /**
   * Writes one full-height quad at z 0, reusing x and y as the texture coordinates. For example,
   * slot 1 runs from 6/16 to 10/16.
   */
  private def emitRaidSlot(t: Tessellator, slot: Int): Unit = {
    val l = RaidInset + slot * RaidSlotWidth
    val h = RaidInset + (slot + 1) * RaidSlotWidth
    t.func_78374_a(l, 1, 0, l, 1)
    t.func_78374_a(h, 1, 0, h, 1)
    t.func_78374_a(h, 0, 0, h, 0)
    t.func_78374_a(l, 0, 0, l, 0)
  }

  /**
   * Rotates (x, z) a quarter turn per step by mapping it to (z, -x) before writing, so one set of
   * corners serves all four walls. For example, (0.5005, -0.5) becomes (-0.5, -0.5005) after one
   * turn. y, u and v pass through unchanged.
   */
  private def emitQuarterTurned(t: Tessellator, turns: Int, x: Double, y: Double, z: Double, u: Double, v: Double): Unit = {
    var rx = x
    var rz = z
    for (i <- 0 until turns) {
      val nx = rz
      rz = -rx
      rx = nx
    }
    t.func_78374_a(rx, y, rz, u, v)
  }

  private def emitAssembler(t: Tessellator, assembling: Boolean): Unit = {
    CubeFaces.emitTop(t, Textures.Assembler.iconTopOn, -0.5, 0.55, -0.5, 0.5, 0.5)

    // The working strip's edges lie 0.38 either side of the wall centre. The matching
    // texture-coordinate arguments are (0.5 - 0.38) * 16 = 1.92 and (0.5 + 0.38) * 16 = 14.08.
    val indent = 0.38
    val working = Textures.Assembler.iconSideAssembling
    val side = Textures.Assembler.iconSideOn

    for (turns <- 0 until 4) {
      if (assembling) {
        // The working quad sits at x = indent, inside the wall at 0.5, and its z range of ±indent
        // keeps it narrower than the face.
        emitQuarterTurned(t, turns, indent, 0.5, -indent, working.func_94214_a((0.5 - indent) * 16), working.func_94210_h)
        emitQuarterTurned(t, turns, indent, 0.5, indent, working.func_94214_a((0.5 + indent) * 16), working.func_94210_h)
        emitQuarterTurned(t, turns, indent, -0.5, indent, working.func_94214_a((0.5 + indent) * 16), working.func_94206_g)
        emitQuarterTurned(t, turns, indent, -0.5, -indent, working.func_94214_a((0.5 - indent) * 16), working.func_94206_g)
      }
      // The lit side quad sits at 0.5005, just outside the face, and is emitted on every turn
      // whether or not the block is assembling.
      emitQuarterTurned(t, turns, 0.5005, 0.5, -0.5, side.func_94209_e, side.func_94210_h)
      emitQuarterTurned(t, turns, 0.5005, 0.5, 0.5, side.func_94212_f, side.func_94210_h)
      emitQuarterTurned(t, turns, 0.5005, -0.5, 0.5, side.func_94212_f, side.func_94206_g)
      emitQuarterTurned(t, turns, 0.5005, -0.5, -0.5, side.func_94209_e, side.func_94206_g)
    }
  }

  private def emitCharger(t: Tessellator, chargeSpeed: Double, hasPower: Boolean): Unit = {
    val front = Textures.Charger.iconFrontCharging
    // The front fill covers y from 1 down to 1 - chargeSpeed. A speed of 0.25 gives inverse 0.75,
    // so the lower vertices sit at y 0.75 and take their texture coordinate at 0.75 * 16 = 12.
    val inverse = 1 - chargeSpeed
    // Every quad here is pushed 0.005 off its face: z 0.005 at the front, x -0.005 and 1.005 at
    // the left and back, and z -1.005 on the right.
    t.func_78374_a(0, 1, 0.005, front.func_94209_e, front.func_94210_h)
    t.func_78374_a(1, 1, 0.005, front.func_94212_f, front.func_94210_h)
    t.func_78374_a(1, inverse, 0.005, front.func_94212_f, front.func_94207_b(inverse * 16))
    t.func_78374_a(0, inverse, 0.005, front.func_94209_e, front.func_94207_b(inverse * 16))

    // Side and back quads appear only when powered. The front fill is drawn regardless, so speed
    // alone sets its height.
    if (hasPower) {
      val side = Textures.Charger.iconSideCharging
      // Left side.
      t.func_78374_a(-0.005, 1, -1, side.func_94209_e, side.func_94210_h)
      t.func_78374_a(-0.005, 1, 0, side.func_94212_f, side.func_94210_h)
      t.func_78374_a(-0.005, 0, 0, side.func_94212_f, side.func_94206_g)
      t.func_78374_a(-0.005, 0, -1, side.func_94209_e, side.func_94206_g)
      // Right side.
      t.func_78374_a(1, 1, -1.005, side.func_94209_e, side.func_94210_h)
      t.func_78374_a(0, 1, -1.005, side.func_94212_f, side.func_94210_h)
      t.func_78374_a(0, 0, -1.005, side.func_94212_f, side.func_94206_g)
      t.func_78374_a(1, 0, -1.005, side.func_94209_e, side.func_94206_g)
      // Back.
      t.func_78374_a(1.005, 1, 0, side.func_94209_e, side.func_94210_h)
      t.func_78374_a(1.005, 1, -1, side.func_94212_f, side.func_94210_h)
      t.func_78374_a(1.005, 0, -1, side.func_94212_f, side.func_94206_g)
      t.func_78374_a(1.005, 0, 0, side.func_94209_e, side.func_94206_g)
    }
  }
}
