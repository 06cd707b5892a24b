/*
 * Checks that the three programs link once the host starts, are rebuilt on a resource reload, and
 * that a released program still draws the same.
 */
package li.cil.oc.client.renderer.shading

import li.cil.oc.Render
import li.cil.oc.common.tileentity.Case
import net.minecraft.client.Minecraft
import org.junit.Assert._
import org.junit.Before
import org.junit.Test

class ProgramsTest {
  @Before def start(): Unit = Render.start()

  @Test def startLinksTheProgramsReloadsThemWithResourcesAndDrawsFallBackWithoutThem(): Unit = {
    val computer = Render.place(new Case)
    computer.isRunning = true
    // The first frame after the start reloads the programs.
    val shaded = Render.frames(1, computer)
    assertTrue(Programs.usable(Programs.unlit) && Programs.usable(Programs.lit) && Programs.usable(Programs.text))

    val before = Programs.unlit
    // A resource reload must leave a new, usable unlit program in place.
    Minecraft.func_71410_x.func_110436_a()
    Render.frames(1, computer)
    assertNotSame(before, Programs.unlit)
    assertTrue(Programs.usable(Programs.unlit))

    // The unlit recipe's program, released as one that did not link.
    Programs.unlit = Programs.recipes.head.bake()
    Programs.unlit.release()
    val fixed = Render.frames(1, computer)
    // Only counts of non-black pixels are compared, after the shaded frame drew over 1000.
    assertTrue(Render.drawn(shaded) > 1000)
    assertEquals(Render.drawn(shaded), Render.drawn(fixed))
  }
}
