package li.cil.oc.client.renderer

import cpw.mods.fml.common.eventhandler.SubscribeEvent
import cpw.mods.fml.common.gameevent.TickEvent.Phase
import cpw.mods.fml.common.gameevent.TickEvent.RenderTickEvent
import li.cil.oc.client.renderer.shading.Fog
import li.cil.oc.client.renderer.shading.{Programs, ShaderPack}
import li.cil.oc.client.renderer.text.ScreenText

object FrameStart {
  // Initialised true so the first frame performs a reload.
  var reloadPending = true

  @SubscribeEvent
  def onRenderTick(e: RenderTickEvent): Unit = if (e.phase == Phase.START) {
    Fog.beginFrame()
    ShaderPack.beginFrame()
    // Deferred reload, performed at the start of a render frame.
    if (reloadPending) {
      // Cleared before reloading, so a throw during the reload is not retried every frame.
      reloadPending = false
      // Cached text renders are released before programs and screen text reload.
      TextBufferRenderCache.releaseAll()
      Programs.reload()
      ScreenText.reload(TextBufferRenderCache.renderer)
    }
    TextBufferRenderCache.beginFrame()
  }
}
