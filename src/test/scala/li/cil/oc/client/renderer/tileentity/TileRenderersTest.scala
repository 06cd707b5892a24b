/*
 * Renders single tile entities through the client renderers and checks the pixels of one frame:
 * whether overlays, screens, holograms and robot lights appear, how bright they are and what
 * colour they are. Each test places a tile with Render.place, draws it with Render.frames and
 * either counts non-empty pixels with Render.drawn or matches colours with Render.count and the
 * channel helpers here. Host.camera and Host.pitch are shared state that the tests move around, so
 * start resets them before each test. Some cases depend on wall-clock time, so they sleep between
 * frames.
 */
package li.cil.oc.client.renderer.tileentity

import com.google.common.cache.Cache
import cpw.mods.fml.common.FMLCommonHandler
import cpw.mods.fml.common.eventhandler.SubscribeEvent
import cpw.mods.fml.common.gameevent.TickEvent.ClientTickEvent
import cpw.mods.fml.common.gameevent.TickEvent.Phase
import li.cil.oc.Render
import li.cil.oc.common.tileentity._
import li.cil.oc.example.Host
import net.minecraft.client.Minecraft
import net.minecraft.tileentity.TileEntity
import net.minecraftforge.client.event.TextureStitchEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.common.util.ForgeDirection
import org.junit.Assert._
import org.junit.Before
import org.junit.Test
import org.lwjgl.opengl.GL15

class TileRenderersTest {
  /**
   * JUnit runs this before every test, so a camera moved by one test does not carry over into the
   * next.
   */
  @Before def start(): Unit = {
    Render.start()
    // Above and in front of the block at the origin, seeing its top and front.
    Host.camera = (0.5, 2.5, 3)
    Host.pitch = 30
  }

  private def frame(te: TileEntity) = {
    // The world's random source is reseeded with 0 before each draw, so two frames of the same
    // tile use the same random sequence and can be compared.
    Host.world.field_73012_v.setSeed(0)
    Render.frames(1, Render.place(te))
  }

  private def drawn(te: TileEntity) = Render.drawn(frame(te))

  /**
   * Sums the green byte, bits 8 to 15, of every pixel; 0x80FF40 adds 0xFF, or 255. The sum is a
   * Long, so a full frame of bright pixels cannot overflow it.
   */
  private def brightness(te: TileEntity) = frame(te).map(p => (p >> 8 & 0xFF).toLong).sum

  /**
   * A pixel counts only if red is above 0x80 and both green and blue are below 0x40, so 0xFF0000
   * counts and 0xFF8080 does not.
   */
  private def reddish(pixels: Array[Int]) = pixels.count(p => (p >> 16 & 0xFF) > 0x80 && (p >> 8 & 0xFF) < 0x40 && (p & 0xFF) < 0x40)

  /**
   * Green is not checked, so cyan 0x00FFFF counts as bluish while purple 0xFF00FF does not.
   */
  private def bluish(pixels: Array[Int]) = pixels.count(p => (p & 0xFF) > 0x80 && (p >> 16 & 0xFF) < 0x40)

  @Test def screensDrawOnTheFaceTheyFaceWithTheUpIndicatorWhenTipped(): Unit = {
    def seen(camera: (Double, Double, Double), pitch: Float, screen: Screen, rgb: Int) = {
      Host.camera = camera
      Host.pitch = pitch
      Render.count(Render.frames(1, Render.place(screen)), rgb)
    }
    val up = new Screen
    up.pitch = ForgeDirection.UP
    val down = new Screen
    down.pitch = ForgeDirection.DOWN
    // Straight above and straight below: the front face is seen edge on.
    assertTrue(seen((0.5, 3, 0.5), 90, up, 0xFFFFFF) > 1000)
    assertTrue(seen((0.5, -2, 0.5), -90, down, 0xFFFFFF) > 1000)
    assertEquals(0, seen((0.5, 0.5, 3), 0, new Screen, 0xFFFFFF))

    val north = new Screen
    north.yaw = ForgeDirection.NORTH
    // Spaces over the whole 80 by 25 buffer leave only the green background colour showing, which
    // gives a solid colour to count.
    north.buffer.data.background = 0x00FF00
    north.buffer.fill(0, 0, 80, 25, ' ')
    assertEquals(0, seen((0.5, 0.5, 3), 0, north, 0x00FF00))
    // Looking south, upside down.
    assertTrue(seen((0.5, 0.5, -2), 180, north, 0x00FF00) > 1000)
  }

  @Test def overlaysDrawForTheirTilesStates(): Unit = {
    // Read once, so every later timestamp is relative to it. Adding 60000 puts an access a minute
    // in the future, so it still counts as recent when the frame is drawn.
    val now = System.currentTimeMillis()
    val idle = new Case
    assertEquals(0, drawn(idle))
    val running = new Case
    running.isRunning = true
    val active = new Case
    active.isRunning = true
    active.lastFileSystemAccess = now + 60000
    // The test textures: the power light blue, the activity light red.
    assertTrue(drawn(running) > 1000)
    assertEquals(0, Render.count(frame(running), 0xFF00FF))
    assertTrue(Render.count(frame(active), 0xFF00FF) > 1000)
    // The error light blinks every 500 ms.
    val errored = new Case
    errored.hasErrored = true
    // Four frames 250 ms apart cover about a second, or two blink periods, so at least one frame
    // should catch the light off and one on.
    val blink = for (_ <- 0 until 4) yield { Thread.sleep(250); drawn(errored) }
    assertTrue(blink.min == 0 && blink.max > 1000)

    assertTrue(drawn(new Microcontroller) > 1000)

    val full = new Raid
    // With every slot present the error overlay stays dark. One present slot is enough to light
    // it.
    full.presence.indices.foreach(full.presence(_) = true)
    assertEquals(0, drawn(full))
    val missing = new Raid
    missing.presence(0) = true
    assertTrue(drawn(missing) > 100)

    val drive = new DiskDrive
    assertEquals(0, drawn(drive))
    drive.lastAccess = now + 60000
    assertTrue(drawn(drive) > 1000)

    assertTrue(drawn(new Geolyzer) > 1000)
    val assembler = new Assembler
    val still = drawn(assembler)
    assembler.isAssembling = true
    assertTrue(drawn(assembler) > still)

    val charger = new Charger
    assertEquals(0, drawn(charger))
    charger.chargeSpeed = 0.25
    val part = drawn(charger)
    charger.chargeSpeed = 1
    assertTrue(part > 100 && drawn(charger) > part)

    val switch = new Switch
    switch.lastMessage = now + 60000
    val lit = brightness(switch)
    // This uses the current time rather than now, because the earlier blink sleeps have already
    // used up about a second since now was read.
    switch.lastMessage = System.currentTimeMillis() - 500
    val fading = brightness(switch)
    assertTrue(fading > 0 && fading < lit * 3 / 4)
    // Two seconds after the last message, nothing is drawn any more.
    switch.lastMessage = now - 2000
    assertEquals(0, drawn(switch))

    val transposer = new Transposer
    transposer.lastOperation = now + 60000
    assertTrue(drawn(transposer) > 1000)

    val distributor = new PowerDistributor
    distributor.globalBufferSize = 100
    assertEquals(0, drawn(distributor))
    distributor.globalBuffer = 25
    val quarter = brightness(distributor)
    distributor.globalBuffer = 100
    // A buffer at 25 of 100 must give less than half the green sum of a full buffer.
    assertTrue(quarter > 0 && quarter < brightness(distributor) / 2)
  }

  /**
   * Adds seven extra overlay icons when the atlas is stitched, which changes where every icon
   * lands on the next atlas.
   */
  object MoreIcons {
    @SubscribeEvent def onStitch(e: TextureStitchEvent.Pre): Unit =
      for (name <- Seq("case_front_on", "case_front_activity", "case_front_error", "microcontroller_front_light",
        "microcontroller_front_on", "microcontroller_front_error", "raid_front_error")) e.map.func_94245_a("opencomputers:overlay/" + name)
  }

  @Test def overlaysRebuildAfterARestitch(): Unit = {
    // The geolyzer's test texture is green; seven more icons lay the next atlas out on another grid.
    val geolyzer = Render.place(new Geolyzer)
    val before = Render.count(Render.frames(1, geolyzer), 0x00FF00)
    assertTrue(before > 1000)
    MinecraftForge.EVENT_BUS.register(MoreIcons)
    Minecraft.func_71410_x.func_110436_a()
    // The count must match exactly, so the overlay has to use the new atlas coordinates rather
    // than the ones it cached before.
    assertEquals(before, Render.count(Render.frames(1, geolyzer), 0x00FF00))
  }

  @Test def hologramsDrawTheirVoxels(): Unit = {
    val hologram = Render.place(new Hologram)
    // This fills an 8 by 8 column 16 high. Value 1 fills the lower half and value 3 the upper
    // half, and they show as red and blue.
    for (x <- 20 until 28; z <- 20 until 28; y <- 0 until 16) hologram.set(x, y, z, if (y < 8) 1 else 3)
    val pixels = Render.frames(1, hologram)
    assertTrue(reddish(pixels) > 100 && bluish(pixels) > 100)
    // Lit: the top is brighter than the front.
    val blues = pixels.filter(p => (p & 0xFF) > 0x80).map(_ & 0xFF)
    assertTrue(blues.max - blues.min > 0x20)

    // Clearing only the lower half must remove every reddish pixel, so a changed voxel has to
    // reach the drawn mesh.
    for (x <- 20 until 28; z <- 20 until 28; y <- 0 until 8) hologram.set(x, y, z, 0)
    val changed = Render.frames(1, hologram)
    assertTrue(reddish(changed) == 0 && bluish(changed) > 100)

    // Dimmer from 40 blocks away, gone past 64.
    def brightest(z: Double) = {
      Host.camera = (0.5, 2, z)
      Host.pitch = 0
      Render.frames(1, hologram).map(_ & 0xFF).max
    }
    val near = brightest(3)
    assertTrue(brightest(40) < near * 3 / 4)
    assertEquals(0, brightest(70))

    // Seen from inside, only back faces face the viewer.
    for (x <- 0 until Hologram.Width; z <- 0 until Hologram.Width; y <- 0 until Hologram.Height) hologram.set(x, y, z, 1)
    Host.camera = (0.5, 2, 0.5)
    Host.pitch = 0
    assertTrue(reddish(Render.frames(1, hologram)) > 1000)

    // The standalone cache drops the mesh five seconds after its last draw.
    val field = StandaloneHologramMesh.getClass.getDeclaredField("cache")
    field.setAccessible(true)
    val cache = field.get(StandaloneHologramMesh).asInstanceOf[Cache[_, _]]
    assertEquals(1, cache.size)
    // This probes buffer names 1 to 100000 with glIsBuffer and counts how many exist, which shows
    // whether the mesh's GL buffers were freed.
    def buffers = (1 to 100000).count(GL15.glIsBuffer)
    val live = buffers
    // Waiting 5200 ms passes the five-second limit by 200 ms. The client tick posted next is what
    // the asserts expect to empty the cache.
    Thread.sleep(5200)
    FMLCommonHandler.instance.bus.post(new ClientTickEvent(Phase.START))
    assertEquals(0, cache.size)
    assertTrue(buffers < live)
  }

  @Test def robotsShowTheirLightWhileRunning(): Unit = {
    val robot = new Robot
    robot.lightColor = 0xFF0000
    val stopped = Render.frames(1, Render.place(robot))
    assertTrue(Render.drawn(stopped) > 1000)
    assertEquals(0, reddish(stopped))
    // Lit: the top is brighter than the front.
    val greys = stopped.filter(_ != 0).map(_ & 0xFF)
    assertTrue(greys.max - greys.min > 0x20)
    robot.isRunning = true
    assertTrue(reddish(Render.frames(1, Render.place(robot))) > 100)
    // The light steps through its variants over time, each a mesh of its own.
    val field = StandaloneMeshBackend.getClass.getDeclaredField("lightMeshes")
    field.setAccessible(true)
    val meshes = field.get(StandaloneMeshBackend).asInstanceOf[Array[AnyRef]]
    // After 150 ms the light has moved on to another variant, so this frame builds a second mesh
    // beside the first.
    Thread.sleep(150)
    Render.frames(1, robot)
    assertEquals(2, meshes.count(_ != null))
  }
}
