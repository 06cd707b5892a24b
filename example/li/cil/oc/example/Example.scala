// The example: the mod in a window, one tile of each kind it renders, a screenshot.
// Options: --angelica (the angelica|tesr API at version 3), --shaderpack (a shader pack in use),
// and the screenshot's path (example.png by default).
package li.cil.oc.example

import java.io.File

import cpw.mods.fml.common.ModAPIManager
import li.cil.oc.client.renderer.Blink
import li.cil.oc.common.tileentity._
import net.irisshaders.iris.api.v0.IrisApi
import net.minecraft.client.Minecraft
import net.minecraftforge.common.util.ForgeDirection
import org.lwjgl.opengl.Display

/**
 * Setting te.isRunning or te.buffer here happens after Host.start, so the mod is already loaded
 * when the tiles are configured.
 */
object Example {
  def main(args: Array[String]): Unit = {
    // Arguments are split on whitespace, so one argument such as "--angelica out.png" gives two
    // words. Empty pieces from leading whitespace are dropped.
    val words = args.flatMap(_.split("\\s+")).filter(_.nonEmpty)
    val (options, paths) = words.partition(_.startsWith("--"))
    // Added to FML's API list before Host.start, so the container is already listed when
    // Host.start runs the mod's initialization.
    if (options.contains("--angelica")) ModAPIManager.INSTANCE.getAPIList.add(new ModAPIManager.APIContainer("angelica|tesr", "3"))
    if (options.contains("--shaderpack")) IrisApi.getInstance.setShaderPackInUse(true)

    // Host.start opens the window and runs the mod's pre-init and init handlers. Placing and
    // drawing tiles needs both done first.
    Host.start()
    // Taken once so all tiles share one clock. Values of now + 60000 lie one minute after it,
    // while the Raid gets exactly now.
    val now = System.currentTimeMillis()
    val tiles = Seq(
      Host.place(new Case, -4, 2, 0), Host.place(new Case, -2, 2, 0), Host.place(new Microcontroller, 0, 2, 0),
      Host.place(new Raid, 2, 2, 0), Host.place(new DiskDrive, 4, 2, 0),
      Host.place(new Geolyzer, -4, 0, 0), Host.place(new Assembler, -2, 0, 0), Host.place(new Charger, 0, 0, 0),
      Host.place(new Switch, 2, 0, 0), Host.place(new Transposer, 4, 0, 0),
      Host.place(new PowerDistributor, -4, -2, 0), Host.place(new Screen, -2, -2, 0), Host.place(new Screen, 0, -2, 0),
      Host.place(new Robot, 2, -2, 0), Host.place(new Hologram, 0, -4, -4))
    // The guarded cases must precede the unguarded ones for the same type. Otherwise both Cases
    // would take the errored branch, and both Screens the text branch.
    tiles.foreach {
      // field_145851_c is the x that Host.place stored, so this is the Case at -4.
      case te: Case if te.field_145851_c == -4 => te.isRunning = true; te.lastFileSystemAccess = now + 60000
      case te: Case => te.hasErrored = true
      case te: Microcontroller => te.isRunning = true
      // Slots 0 and 2 are marked present and slot 1 is left as it was.
      case te: Raid => te.presence(0) = true; te.presence(2) = true; te.lastAccess = now
      case te: DiskDrive => te.lastAccess = now + 60000
      case te: Assembler => te.isAssembling = true
      case te: Charger => te.chargeSpeed = 0.5; te.hasPower = true
      case te: Switch => te.lastMessage = now + 60000
      case te: Transposer => te.lastOperation = now + 60000
      case te: PowerDistributor => te.globalBuffer = 50; te.globalBufferSize = 100
      // The Screen at x = 0 gets the up pitch; the one at x = -2 falls to the next case.
      case te: Screen if te.field_145851_c == 0 => te.pitch = ForgeDirection.UP; te.buffer.set(0, 0, "Up", vertical = false)
      case te: Screen =>
        // Foreground is set before the two text lines and changed again, with the background,
        // before the fill.
        te.buffer.data.foreground = 0x33FF33
        te.buffer.set(0, 0, "Hello, screen.", vertical = false)
        te.buffer.set(0, 1, "Text on three paths 中文", vertical = false)
        te.buffer.data.foreground = 0xFFCC00
        te.buffer.data.background = 0x0000AA
        te.buffer.fill(0, 3, 80, 2, '#')
      case te: Robot => te.isRunning = true
      case te: Hologram =>
        // Fills a cone centred at 23.5, the middle of 8..39. Its squared radius is 200 - 8y, about
        // 14.1 blocks wide at y = 0 and 16, a radius of 4, at y = 23. Voxels below y 12 take value
        // 1 and the rest take 3.
        for (x <- 8 until 40; z <- 8 until 40; y <- 0 until 24) {
          val dx = x - 23.5
          val dz = z - 23.5
          if (dx * dx + dz * dz < 200 - y * 8) te.set(x, y, z, if (y < 12) 1 else 3)
        }
      case _ =>
    }

    // Host.frame subtracts this position from each tile's coordinates, so the camera stands 9
    // blocks in front of the z = 0 row.
    Host.camera = (0.5, 1.5, 9)
    Host.pitch = 8
    // Three frames run before the reload and two after it, so the screenshot shows state rebuilt
    // after a reload.
    for (_ <- 0 until 3) Host.frame(tiles)
    // A resource reload, as the host does it: the listeners are told, the atlas restitched.
    Minecraft.func_71410_x.func_110436_a()
    for (_ <- 0 until 2) Host.frame(tiles)
    // The errored case's light blinks: the screenshot waits for it to be on.
    while (!Blink.shouldShowErrorLight(tiles(1).hashCode)) Thread.sleep(10)
    Host.frame(tiles, print = true)
    // Falls back to example.png when no non-option word was given.
    val file = new File(paths.headOption.getOrElse("example.png"))
    Host.screenshot(file)
    println("Wrote " + file.getAbsolutePath)
    // Closes the window that Host.start opened.
    Display.destroy()
  }
}
