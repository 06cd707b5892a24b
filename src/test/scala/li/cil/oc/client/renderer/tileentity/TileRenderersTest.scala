package li.cil.oc.client.renderer.tileentity

import com.google.common.cache.Cache
import cpw.mods.fml.common.FMLCommonHandler
import cpw.mods.fml.common.gameevent.TickEvent.ClientTickEvent
import cpw.mods.fml.common.gameevent.TickEvent.Phase
import li.cil.oc.Render
import li.cil.oc.common.tileentity._
import li.cil.oc.example.Host
import net.minecraft.client.Minecraft
import net.minecraft.tileentity.TileEntity
import net.minecraftforge.common.util.ForgeDirection
import org.junit.Assert._
import org.junit.Before
import org.junit.Test

class TileRenderersTest {
  @Before def start(): Unit = {
    Render.start()
    // Above and in front of the block at the origin, seeing its top and front.
    Host.camera = (0.5, 2.5, 3)
    Host.pitch = 30
  }

  private def drawn(te: TileEntity) = {
    Host.world.field_73012_v.setSeed(0)
    Render.drawn(Render.frames(1, Render.place(te)))
  }

  private def brightness(te: TileEntity) = Render.frames(1, Render.place(te)).map(p => (p >> 8 & 0xFF).toLong).sum

  private def reddish(pixels: Array[Int]) = pixels.count(p => (p >> 16 & 0xFF) > 0x80 && (p >> 8 & 0xFF) < 0x40 && (p & 0xFF) < 0x40)

  private def bluish(pixels: Array[Int]) = pixels.count(p => (p & 0xFF) > 0x80 && (p >> 16 & 0xFF) < 0x40)

  @Test def screenFacingUpShowsTheUpIndicator(): Unit = {
    Host.pitch = 60
    val up = Render.place(new Screen)
    up.pitch = ForgeDirection.UP
    val front = Render.place(new Screen)
    assertTrue(Render.count(Render.frames(1, up), 0xFFFFFF) > 1000)
    assertEquals(0, Render.count(Render.frames(1, front), 0xFFFFFF))
  }

  @Test def overlaysDrawForTheirTilesStates(): Unit = {
    val now = System.currentTimeMillis()
    val idle = new Case
    assertEquals(0, drawn(idle))
    val running = new Case
    running.isRunning = true
    val active = new Case
    active.isRunning = true
    active.lastFileSystemAccess = now + 60000
    assertTrue(drawn(running) > 1000)
    assertTrue(drawn(active) > 1000)
    // The error light blinks every 500 ms.
    val errored = new Case
    errored.hasErrored = true
    val blink = for (_ <- 0 until 4) yield { Thread.sleep(250); drawn(errored) }
    assertTrue(blink.min == 0 && blink.max > 1000)

    assertTrue(drawn(new Microcontroller) > 1000)

    val full = new Raid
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
    switch.lastMessage = System.currentTimeMillis() - 500
    val fading = brightness(switch)
    assertTrue(fading > 0 && fading < lit * 3 / 4)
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
    assertTrue(quarter > 0 && quarter < brightness(distributor) / 2)
  }

  @Test def overlaysRebuildAfterARestitch(): Unit = {
    val geolyzer = new Geolyzer
    val before = drawn(geolyzer)
    val generation = StandaloneMeshBackend.atlasGeneration
    Minecraft.func_71410_x.func_110436_a()
    assertEquals(generation + 1, StandaloneMeshBackend.atlasGeneration)
    assertEquals(before, drawn(geolyzer))
  }

  @Test def hologramsDrawTheirVoxels(): Unit = {
    val hologram = Render.place(new Hologram)
    for (x <- 20 until 28; z <- 20 until 28; y <- 0 until 16) hologram.set(x, y, z, if (y < 8) 1 else 3)
    val pixels = Render.frames(1, hologram)
    assertTrue(reddish(pixels) > 100 && bluish(pixels) > 100)

    for (x <- 20 until 28; z <- 20 until 28; y <- 0 until 8) hologram.set(x, y, z, 0)
    val changed = Render.frames(1, hologram)
    assertTrue(reddish(changed) == 0 && bluish(changed) > 100)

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
    Thread.sleep(5200)
    FMLCommonHandler.instance.bus.post(new ClientTickEvent(Phase.START))
    assertEquals(0, cache.size)
  }

  @Test def robotsShowTheirLightWhileRunning(): Unit = {
    val robot = new Robot
    robot.lightColor = 0xFF0000
    val stopped = Render.frames(1, Render.place(robot))
    assertTrue(Render.drawn(stopped) > 1000)
    assertEquals(0, reddish(stopped))
    robot.isRunning = true
    assertTrue(reddish(Render.frames(1, Render.place(robot))) > 100)
    // The light steps through its variants over time, each a mesh of its own.
    val field = StandaloneMeshBackend.getClass.getDeclaredField("lightMeshes")
    field.setAccessible(true)
    val meshes = field.get(StandaloneMeshBackend).asInstanceOf[Array[AnyRef]]
    Thread.sleep(150)
    Render.frames(1, robot)
    assertEquals(2, meshes.count(_ != null))
  }
}
