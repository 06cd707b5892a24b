package li.cil.oc.client.renderer.text

import li.cil.oc.Render
import li.cil.oc.client.renderer.FrameStart
import li.cil.oc.client.renderer.TextBufferRenderCache
import li.cil.oc.client.renderer.shading.Programs
import li.cil.oc.common.tileentity.Screen
import li.cil.oc.example.Host
import net.irisshaders.iris.api.v0.IrisApi
import org.junit.Assert._
import org.junit.Before
import org.junit.Test

class ScreenTextTest {
  private val Green = 0x33FF33
  private val Blue = 0x0000AA

  private val screen = Render.place(new Screen)

  @Before def start(): Unit = {
    Render.start()
    Host.camera = (0.3, 0.7, 1.35)
    FrameStart.reloadPending = true
    screen.buffer.data.foreground = Green
    screen.buffer.set(0, 0, "Hello, screen.", vertical = false)
    screen.buffer.set(0, 1, "Wide: 中文 end", vertical = false)
    screen.buffer.data.background = Blue
    screen.buffer.fill(0, 3, 10, 2, '#')
  }

  private def draw() = Render.frames(3, screen)

  @Test def batchedCellsDrawTheText(): Unit = {
    val pixels = draw()
    assertNotNull(screen.buffer.cells)
    assertNull(screen.buffer.mesh)
    assertTrue(Render.count(pixels, Green) > 300)
    assertTrue(Render.count(pixels, Blue) > 300)
  }

  @Test def glyphMeshesDrawTheSameWithoutTheTextShader(): Unit = {
    val batched = draw()
    Programs.text.release()
    ScreenText.reload(TextBufferRenderCache.renderer)
    val meshed = draw()
    assertNotNull(screen.buffer.mesh)
    assertArrayEquals(batched, meshed)
  }

  @Test def packTargetsDrawTheSameUnderAShaderPack(): Unit = {
    val batched = draw()
    IrisApi.getInstance.setShaderPackInUse(true)
    try {
      val packed = draw()
      assertNotNull(screen.buffer.packTarget)
      assertArrayEquals(batched, packed)
    }
    finally IrisApi.getInstance.setShaderPackInUse(false)
  }
}
