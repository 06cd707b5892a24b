/*
 * Declares the mod object that FML finds by its annotation. Pre-initialization loads Settings from
 * the suggested configuration file. Initialization sets up client rendering: it registers
 * FrameStart on the FML bus and Textures on the Forge bus, and it flags FrameStart whenever
 * resources reload. It then binds a special renderer to thirteen tile entity classes: ten through
 * the active mesh backend's overlay renderer and three to their own renderers.
 */
package li.cil.oc

import cpw.mods.fml.client.registry.ClientRegistry
import cpw.mods.fml.common.FMLCommonHandler
import cpw.mods.fml.common.Mod
import cpw.mods.fml.common.Mod.EventHandler
import cpw.mods.fml.common.event.FMLInitializationEvent
import cpw.mods.fml.common.event.FMLPreInitializationEvent
import li.cil.oc.client.Textures
import li.cil.oc.client.renderer.FrameStart
import li.cil.oc.client.renderer.glsl.GlslDialect
import li.cil.oc.client.renderer.tileentity._
import li.cil.oc.common.tileentity
import net.minecraft.client.Minecraft
import net.minecraft.client.resources.IResourceManager
import net.minecraft.client.resources.IResourceManagerReloadListener
import net.minecraftforge.common.MinecraftForge
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

@Mod(modid = OpenComputers.ID, name = OpenComputers.Name, modLanguage = "scala")
object OpenComputers {
  final val ID = "OpenComputers"

  final val Name = "OpenComputers"

  val log: Logger = LogManager.getLogger(Name)

  /**
   * Until this runs, Settings.get returns defaults built from an empty map.
   */
  @EventHandler
  def preInit(e: FMLPreInitializationEvent): Unit = Settings.load(e.getSuggestedConfigurationFile)

  @EventHandler
  def init(e: FMLInitializationEvent): Unit = {
    GlslDialect.init()
    // FrameStart goes on the FML bus, which is where Host posts the render and client tick events.
    FMLCommonHandler.instance.bus.register(FrameStart)
    // Textures handles TextureStitchEvent.Pre on this bus. Host.start stitches the blocks atlas
    // only after init returns, so the overlay icons are filled on that stitch.
    MinecraftForge.EVENT_BUS.register(Textures)
    // The listener only sets FrameStart.reloadPending and does no work inside the reload itself.
    Minecraft.func_71410_x.func_110442_L.func_110542_a(new IResourceManagerReloadListener {
      override def func_110549_a(manager: IResourceManager): Unit = FrameStart.reloadPending = true
    })
    HologramMesh.active.init()

    // Read once, so all ten overlay renderers come from the same backend for the session.
    val backend = MeshBackend.active
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Assembler], backend.overlayRenderer(Overlays.Assembler))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Case], backend.overlayRenderer(Overlays.Case))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Charger], backend.overlayRenderer(Overlays.Charger))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.DiskDrive], backend.overlayRenderer(Overlays.DiskDriveActivity))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Geolyzer], backend.overlayRenderer(Overlays.Geolyzer))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Microcontroller], backend.overlayRenderer(Overlays.Microcontroller))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.PowerDistributor], backend.overlayRenderer(Overlays.PowerDistributor))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Raid], backend.overlayRenderer(Overlays.Raid))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Switch], backend.overlayRenderer(Overlays.Switch))
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Transposer], backend.overlayRenderer(Overlays.Transposer))
    // These three bypass the mesh backend and are bound directly.
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Hologram], HologramRenderer)
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Robot], RobotRenderer)
    ClientRegistry.bindTileEntitySpecialRenderer(classOf[tileentity.Screen], ScreenRenderer)
  }
}
