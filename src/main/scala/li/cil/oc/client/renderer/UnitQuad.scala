package li.cil.oc.client.renderer

import net.minecraft.client.renderer.Tessellator

object UnitQuad {

  /** Emit the unit front-facing quad (z = 0) with UVs spanning 0 to 1. */
  def emitFrontQuad(t: Tessellator): Unit = {
    // Clockwise seen from +z; each vertex's UV equals its x and y.
    t.func_78374_a(0, 1, 0, 0, 1)
    t.func_78374_a(1, 1, 0, 1, 1)
    t.func_78374_a(1, 0, 0, 1, 0)
    t.func_78374_a(0, 0, 0, 0, 0)
  }
}
