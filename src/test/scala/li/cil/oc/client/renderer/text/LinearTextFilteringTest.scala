/*
 * Checks that configured linear filtering blends glyph edges into in-between colours, with and
 * without a shader pack.
 */
package li.cil.oc.client.renderer.text

import li.cil.oc.Render
import li.cil.oc.common.tileentity.Screen
import li.cil.oc.example.Host
import net.irisshaders.iris.api.v0.IrisApi
import org.junit.Assert._
import org.junit.Test

class LinearTextFilteringTest {
  @Test def glyphEdgesAndPackTargetsFilterLinearlyWhenConfigured(): Unit = {
    // Read from the configuration file once a JVM.
    Host.start("textLinearFiltering=true")
    Host.camera = (0.3, 0.7, 1.35)
    val screen = Render.place(new Screen)
    screen.buffer.data.foreground = 0x33FF33
    screen.buffer.data.background = 0x0000AA
    screen.buffer.fill(0, 0, 10, 2, '#')
    // Pixels that are neither the foreground, the background nor black.
    def between(pixels: Array[Int]) = pixels.count(p => Seq(0x33FF33, 0x0000AA, 0).forall(Render.count(Array(p), _) == 0))
    // Over 100 blended pixels must show, first without a shader pack, then with one.
    assertTrue(between(Render.frames(3, screen)) > 100)
    IrisApi.getInstance.setShaderPackInUse(true)
    assertTrue(between(Render.frames(3, screen)) > 100)
  }
}
