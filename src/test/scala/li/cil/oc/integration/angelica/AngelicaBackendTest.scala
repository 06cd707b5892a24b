package li.cil.oc.integration.angelica

import cpw.mods.fml.common.ModAPIManager
import li.cil.oc.Render
import li.cil.oc.client.renderer.tileentity.HologramMesh
import li.cil.oc.client.renderer.tileentity.MeshBackend
import li.cil.oc.common.tileentity._
import li.cil.oc.example.Host
import net.minecraftforge.common.util.ForgeDirection
import org.junit.Assert._
import org.junit.Test

class AngelicaBackendTest {
  @Test def tilesDrawThroughTheMeshCacheWithTheApiAtVersion3(): Unit = {
    // The host lists the API before the mod loads; the backend is chosen once a JVM.
    ModAPIManager.INSTANCE.getAPIList.add(new ModAPIManager.APIContainer("angelica|tesr", "3"))
    Render.start()
    assertSame(AngelicaMeshBackend, MeshBackend.active)
    assertSame(AngelicaHologramMesh, HologramMesh.active)

    Host.camera = (0.5, 2.5, 3)
    Host.pitch = 30
    val computer = new Case
    computer.isRunning = true
    val robot = new Robot
    robot.isRunning = true
    robot.lightColor = 0xFF0000
    val screen = new Screen
    screen.pitch = ForgeDirection.UP
    val hologram = new Hologram
    hologram.set(24, 0, 24, 3)
    for (te <- Seq(computer, robot, screen, hologram)) {
      assertTrue(te.getClass.getSimpleName, Render.drawn(Render.frames(1, Render.place(te))) > 20)
    }
    assertTrue(Render.count(Render.frames(1, Render.place(robot)), 0xFF0000) > 100)
  }
}
