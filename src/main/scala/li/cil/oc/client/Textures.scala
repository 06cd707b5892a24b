/*
 * Names the textures the tile renderers bind and the overlay icons they draw from the blocks
 * atlas. Fixed textures are resource locations under the mod's domain at
 * textures/blocks/<name>.png. Atlas icons live in small per-block objects. They stay null until a
 * TextureStitchEvent.Pre for the map whose func_130086_a is 0 registers them. Every such stitch
 * replaces them with fresh icons, so renderers must read the fields at draw time rather than keep
 * copies.
 */
package li.cil.oc.client

import cpw.mods.fml.common.eventhandler.SubscribeEvent
import li.cil.oc.Settings
import net.minecraft.client.renderer.texture.TextureMap
import net.minecraft.util.IIcon
import net.minecraft.util.ResourceLocation
import net.minecraftforge.client.event.TextureStitchEvent

/** The textures the tile renderers bind, and the block-atlas icons their overlays emit. */
object Textures {
  /**
   * Resolves to opencomputers:textures/blocks/overlay/case_front_on.png.
   */
  val blockCaseFrontOn = location("overlay/case_front_on")
  val blockCaseFrontActivity = location("overlay/case_front_activity")
  val blockCaseFrontError = location("overlay/case_front_error")
  val blockMicrocontrollerFrontLight = location("overlay/microcontroller_front_light")
  val blockMicrocontrollerFrontOn = location("overlay/microcontroller_front_on")
  val blockMicrocontrollerFrontError = location("overlay/microcontroller_front_error")
  val blockRaidFrontError = location("overlay/raid_front_error")
  val blockRaidFrontActivity = location("overlay/raid_front_activity")
  val blockDiskDriveFrontActivity = location("overlay/diskdrive_front_activity")
  /**
   * Unlike the overlays above, this one has no overlay/ folder.
   */
  val blockHologram = location("hologram_effect")
  val blockScreenUpIndicator = location("screen/up_indicator")
  val blockRobot = location("robot")

  /**
   * These fields stay null until the first qualifying stitch.
   */
  object Assembler {
    var iconTopOn: IIcon = _
    var iconSideAssembling: IIcon = _
    var iconSideOn: IIcon = _
  }

  object Charger {
    var iconFrontCharging: IIcon = _
    var iconSideCharging: IIcon = _
  }

  object Geolyzer {
    var iconTopOn: IIcon = _
  }

  object PowerDistributor {
    var iconTopOn: IIcon = _
    var iconSideOn: IIcon = _
  }

  object Switch {
    var iconSideActivity: IIcon = _
  }

  object Transposer {
    var iconOn: IIcon = _
  }

  /**
   * The check skips stitches of other maps, so only map 0 gets these icons.
   */
  @SubscribeEvent
  def onTextureStitchPre(e: TextureStitchEvent.Pre): Unit = if (e.map.func_130086_a == 0) {
    // Yields names such as "opencomputers:overlay/assembler_top_on", with the overlay folder added
    // here rather than by callers.
    def icon(name: String) = e.map.func_94245_a(Settings.resourceDomain + ":overlay/" + name)
    Assembler.iconTopOn = icon("assembler_top_on")
    Assembler.iconSideAssembling = icon("assembler_side_assembling")
    Assembler.iconSideOn = icon("assembler_side_on")
    Charger.iconFrontCharging = icon("charger_front_charging")
    Charger.iconSideCharging = icon("charger_side_charging")
    Geolyzer.iconTopOn = icon("geolyzer_top_on")
    PowerDistributor.iconTopOn = icon("power_distributor_top_on")
    PowerDistributor.iconSideOn = icon("power_distributor_side_on")
    Switch.iconSideActivity = icon("switch_side_activity")
    Transposer.iconOn = icon("transposer_on")
  }

  private def location(name: String) = new ResourceLocation(Settings.resourceDomain, "textures/blocks/" + name + ".png")
}
