package li.cil.oc.integration.angelica

import cpw.mods.fml.common.ModAPIManager
import li.cil.oc.Render
import li.cil.oc.client.renderer.tileentity._
import li.cil.oc.common.tileentity._
import li.cil.oc.example.Host
import net.minecraftforge.common.util.ForgeDirection
import org.junit.Assert._
import org.junit.Test

// The backends are chosen once a JVM, and surefire forks one a class: one class each way.
object AngelicaBackendTest {
  /** Lists the API at this version before the mod loads, checks the backends chosen and draws a computer through them. */
  def start(version: String, mesh: MeshBackend, hologram: HologramMesh, config: String = ""): Unit = {
    ModAPIManager.INSTANCE.getAPIList.add(new ModAPIManager.APIContainer("angelica|tesr", version))
    Host.start(config)
    assertSame(mesh, MeshBackend.active)
    assertSame(hologram, HologramMesh.active)
    Host.camera = (0.5, 2.5, 3)
    Host.pitch = 30
    val computer = new Case
    computer.isRunning = true
    assertTrue(Render.drawn(Render.frames(1, Render.place(computer))) > 1000)
  }
}

class AngelicaBackendTest {
  @Test def tilesDrawThroughTheMeshCacheWithTheApiAtVersion3(): Unit = {
    AngelicaBackendTest.start("3", AngelicaMeshBackend, AngelicaHologramMesh)
    val robot = new Robot
    robot.isRunning = true
    robot.lightColor = 0xFF0000
    val screen = new Screen
    screen.pitch = ForgeDirection.UP
    val hologram = new Hologram
    hologram.set(24, 0, 24, 1)
    for (te <- Seq(robot, screen, hologram)) {
      assertTrue(te.getClass.getSimpleName, Render.drawn(Render.frames(1, Render.place(te))) > 20)
    }
    assertTrue(Render.count(Render.frames(1, Render.place(robot)), 0xFF0000) > 100)
    // A changed voxel rebuilds the cached mesh.
    hologram.set(24, 0, 24, 0)
    assertEquals(0, Render.drawn(Render.frames(1, hologram)))
  }
}

class AngelicaBatchingOffTest {
  @Test def configurationTurnsBatchingOff(): Unit =
    AngelicaBackendTest.start("3", StandaloneMeshBackend, StandaloneHologramMesh, "angelicaBatching=false")
}

class AngelicaApiVersion1Test {
  @Test def batchesTilesButNotTheHologramMesh(): Unit =
    AngelicaBackendTest.start("1", AngelicaMeshBackend, StandaloneHologramMesh)
}

class AngelicaApiVersionNotANumberTest {
  @Test def leavesAngelicaOff(): Unit =
    AngelicaBackendTest.start("3a", StandaloneMeshBackend, StandaloneHologramMesh)
}
