/*
 * Draws one screen in the test host and judges its text by pixel colour. Setup writes green text,
 * including two double-width characters, then a blue-backed block of hashes, and sets
 * FrameStart.reloadPending. Three paths are compared: batched cells, glyph meshes once the text
 * program is released, and pack targets while Iris reports a shader pack. Each must match the
 * batched pixels, show later edits and follow a viewport resize; other tests cover distance
 * fading, the pack budget and idle release.
 */
package li.cil.oc.client.renderer.text

import cpw.mods.fml.common.FMLCommonHandler
import cpw.mods.fml.common.gameevent.TickEvent.Phase
import cpw.mods.fml.common.gameevent.TickEvent.RenderTickEvent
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
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL30

class ScreenTextTest {
  private val Green = 0x33FF33
  private val Blue = 0x0000AA
  private val Red = 0xFF0000

  /**
   * JUnit makes a new instance per test, so each test places a fresh screen.
   */
  private val screen = Render.place(new Screen)

  @Before def start(): Unit = {
    Render.start()
    Host.camera = (0.3, 0.7, 1.35)
    FrameStart.reloadPending = true
    screen.buffer.data.foreground = Green
    screen.buffer.set(0, 0, "Hello, screen.", vertical = false)
    // 中 and 文 fall in 0x4E00 to 0x9FFF, so each takes two cells.
    screen.buffer.set(0, 1, "Wide: 中文 end", vertical = false)
    // Set after the text, so only the fill on rows 3 and 4 is blue-backed.
    screen.buffer.data.background = Blue
    screen.buffer.fill(0, 3, 10, 2, '#')
  }

  private def draw() = Render.frames(3, screen)

  /**
   * Turns the shader pack off again even when body throws.
   */
  private def packed[T](body: => T): T = {
    IrisApi.getInstance.setShaderPackInUse(true)
    try body finally IrisApi.getInstance.setShaderPackInUse(false)
  }

  // Seen whole: an edit after the first frames shows; at 40x12 only that part shows, twice as large.
  private def editAndResize(): Unit = {
    Host.camera = (0.5, 0.5, 2.2)
    screen.buffer.data.background = Red
    // Columns 44 to 63 and rows 6 to 10 lie outside a 40x12 viewport, so the resize must hide
    // every red pixel.
    screen.buffer.fill(44, 6, 20, 5, ' ')
    val edited = draw()
    assertTrue(Render.count(edited, Red) > 500)
    screen.buffer.viewport = (40, 12)
    val resized = draw()
    assertEquals(0, Render.count(resized, Red))
    // Columns and lines both at least halve, so ScreenRenderer's scale at least doubles and the
    // blue hashes cover about four times the area.
    assertTrue(Render.count(resized, Blue) > 3 * Render.count(edited, Blue))
  }

  @Test def batchedCellsDrawTheText(): Unit = {
    val pixels = draw()
    // The batched path allocates cells and builds no glyph mesh.
    assertNotNull(screen.buffer.cells)
    assertNull(screen.buffer.mesh)
    assertTrue(Render.count(pixels, Green) > 300)
    assertTrue(Render.count(pixels, Blue) > 300)

    // A full glyph atlas starts over at the next frame's start, and the text draws from its new slots.
    def field(owner: AnyRef, name: String) = {
      // Matches on the name's end and opens the private field for reading and writing.
      val field = owner.getClass.getDeclaredFields.find(_.getName.endsWith(name)).get
      field.setAccessible(true)
      field
    }
    val atlas = field(ScreenText, "atlas").get(ScreenText).asInstanceOf[GlyphAtlas]
    // Asks for a reset without filling the atlas.
    field(atlas, "resetPending").setBoolean(atlas, true)
    // The reset must leave identical pixels and raise generation from 0 to 1.
    assertArrayEquals(pixels, draw())
    assertEquals(1, atlas.generation)
    editAndResize()
  }

  @Test def glyphMeshesDrawTheSameWithoutTheTextShader(): Unit = {
    val batched = draw()
    Programs.text.release()
    // With the text program gone, the reload must switch the screen to a glyph mesh.
    ScreenText.reload(TextBufferRenderCache.renderer)
    val meshed = draw()
    assertNotNull(screen.buffer.mesh)
    assertArrayEquals(batched, meshed)
    editAndResize()
  }

  @Test def packTargetsDrawTheSameUnderAShaderPack(): Unit = {
    val batched = draw()
    packed {
      val pixels = draw()
      assertNotNull(screen.buffer.packTarget)
      assertArrayEquals(batched, pixels)
      editAndResize()
    }
  }

  @Test def textFadesWithDistanceAlikeOnCellsAndPackTargets(): Unit = {
    screen.buffer.data.background = 0xFFFFFF
    // A white background over the whole buffer makes the brightest blue byte a measure of the
    // fade.
    screen.buffer.fill(0, 0, 80, 25, ' ')
    def at(z: Double) = {
      Host.camera = (0.5, 0.5, z)
      draw()
    }
    def brightest(pixels: Array[Int]) = pixels.map(_ & 0xFF).max
    // At 3.5 blocks, short of FadeStart, fade is capped at 1.
    assertEquals(0xFF, brightest(at(4)))
    // 12.5 blocks away: 4.5 of the 8 fade blocks past FadeStart.
    val faded = at(13)
    assertEquals(0xFF * 0.4375, brightest(faded), 2)
    // At 16.5 blocks fade is 1 - 8.5 / 8, below zero, so ScreenRenderer returns before drawing.
    assertEquals(0, Render.drawn(at(17)))
    val fadedPack = packed(at(13))
    // Pack targets must fade like cells, within 2 per channel at each pixel.
    assertTrue(faded.indices.forall(i => Seq(16, 8, 0).forall(s => math.abs((faded(i) >> s & 0xFF) - (fadedPack(i) >> s & 0xFF)) <= 2)))
  }

  @Test def aBufferThePackBudgetRefusesDrawsAsAGlyphMesh(): Unit = {
    // 262 pack targets of 640x400 fill the 256 MiB budget; the screen drawn last is refused.
    val screens = Seq.fill(262)(Render.place(new Screen)) :+ screen
    // The test's own screen is placed last, so it is the one refused a pack target.
    val pixels = packed(Render.frames(3, screens: _*))
    assertNull(screen.buffer.packTarget)
    assertNotNull(screen.buffer.mesh)
    assertTrue(Render.count(pixels, Green) > 300)
  }

  @Test def idleBuffersAreReleasedKeepingTheHostsFramebuffer(): Unit = {
    packed(draw())
    assertNotNull(screen.buffer.packTarget)
    val framebuffer = GL30.glGenFramebuffers()
    // ReleaseFrames + 1 frame starts with no drawing leave the screen idle long enough to be
    // released.
    for (_ <- 0 to TextBufferRenderCache.ReleaseFrames) {
      GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer)
      FMLCommonHandler.instance.bus.post(new RenderTickEvent(Phase.START, 0))
      // Releasing must leave the test's own framebuffer bound after each frame start.
      assertEquals(framebuffer, GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING))
    }
    GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0)
    GL30.glDeleteFramebuffers(framebuffer)
    assertNull(screen.buffer.packTarget)
    assertNull(screen.buffer.cells)
  }
}
