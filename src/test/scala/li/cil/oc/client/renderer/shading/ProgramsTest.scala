package li.cil.oc.client.renderer.shading

import li.cil.oc.Render
import li.cil.oc.Settings
import li.cil.oc.client.renderer.glsl.ProgramRecipe
import li.cil.oc.common.tileentity.Case
import org.junit.Assert._
import org.junit.Before
import org.junit.Test

class ProgramsTest {
  @Before def start(): Unit = Render.start()

  @Test def startLinksTheProgramsAndDrawsFallBackWithoutThem(): Unit = {
    val computer = Render.place(new Case)
    computer.isRunning = true
    // The first frame after the start reloads the programs.
    val shaded = Render.frames(1, computer)
    assertTrue(Programs.usable(Programs.unlit) && Programs.usable(Programs.lit) && Programs.usable(Programs.text))

    val missing = ProgramRecipe.of(Settings.resourceDomain, "missing").required("u_Color").bake()
    assertFalse(missing.isValid)
    Programs.unlit = missing
    val fixed = Render.frames(1, computer)
    assertTrue(Render.drawn(shaded) > 1000)
    assertEquals(Render.drawn(shaded), Render.drawn(fixed))
  }
}
