/*
 * Writes textured quads for the faces of an axis-aligned box into a Tessellator, taking the
 * texture coordinates from the icon's bounds. Callers choose faces with a ForgeDirection flag
 * mask, which openSides builds from a tile and Walls gives for the four horizontal sides. The
 * short overloads cover the unit cube at the origin. The Inflated overloads place the box at a
 * block position and push it out by Inflation on every side, so it sits just outside the block's
 * own faces.
 */
package li.cil.oc.client.renderer.tileentity

import li.cil.oc.common.tileentity.traits.OpenSides
import net.minecraft.client.renderer.Tessellator
import net.minecraft.util.IIcon
import net.minecraftforge.common.util.ForgeDirection

/**
 * Shared unit-cube face emitters for block-shaped tile entities. Verts are
 * emitted in the caller's coordinates, optionally offset to a block position.
 */
object CubeFaces {
  final val Walls = ForgeDirection.NORTH.flag | ForgeDirection.SOUTH.flag |
    ForgeDirection.WEST.flag | ForgeDirection.EAST.flag

  /**
   * Bitmask of a tile's open sides, for the masks the emitters take.
   */
  def openSides(te: OpenSides): Int = {
    val sides = ForgeDirection.VALID_DIRECTIONS
    var mask = 0
    var i = 0
    while (i < sides.length) {
      // Each open side ORs in its flag, so a tile open only north and east gives NORTH.flag |
      // EAST.flag. A tile with no open sides gives 0, and emitSides then writes nothing.
      if (te.isSideOpen(sides(i))) mask |= sides(i).flag
      i += 1
    }
    mask
  }

  /**
   * Matches the growth of BlockTransforms.Inflated: 0.5 * 1.0025 - 0.5 = 0.00125.
   */
  private final val Inflation = 0.00125

  def emitTop(t: Tessellator, icon: IIcon) {
    emitTop(t, icon, 0, 0, 0, 1, 1)
  }

  def emitSides(t: Tessellator, icon: IIcon, mask: Int) {
    emitSides(t, icon, mask, 0, 0, 0, 1, 1, 1)
  }

  def emitInflatedTop(t: Tessellator, icon: IIcon, x: Int, y: Int, z: Int) {
    // The quad sits at y + 1 + Inflation and spans the block grown by Inflation in x and z.
    emitTop(t, icon,
      x - Inflation, y + 1 + Inflation, z - Inflation,
      x + 1 + Inflation, z + 1 + Inflation)
  }

  def emitInflatedSides(t: Tessellator, icon: IIcon, mask: Int, x: Int, y: Int, z: Int) {
    // Unlike the unit overload, y0 gets the top (y + 1.00125) and y1 the bottom (y - 0.00125), so
    // the DOWN quad, drawn at y1, sits below the block.
    emitSides(t, icon, mask,
      x - Inflation, y + 1 + Inflation, z - Inflation,
      x + 1 + Inflation, y - Inflation, z + 1 + Inflation)
  }

  def emitTop(t: Tessellator, icon: IIcon,
              x0: Double, y0: Double, z0: Double,
              x1: Double, z1: Double) {
    t.func_78374_a(x0, y0, z1, icon.func_94209_e(), icon.func_94210_h())
    t.func_78374_a(x1, y0, z1, icon.func_94212_f(), icon.func_94210_h())
    t.func_78374_a(x1, y0, z0, icon.func_94212_f(), icon.func_94206_g())
    t.func_78374_a(x0, y0, z0, icon.func_94209_e(), icon.func_94206_g())
  }

  /**
   * Each set flag adds one four-vertex quad on that plane: DOWN at y1, UP at y0, NORTH at z0,
   * SOUTH at z1, WEST at x0 and EAST at x1. Bits other than these six flags are ignored, and the
   * faces are always emitted in this fixed order.
   */
  def emitSides(t: Tessellator, icon: IIcon, mask: Int,
                x0: Double, y0: Double, z0: Double,
                x1: Double, y1: Double, z1: Double) {
    if ((mask & ForgeDirection.DOWN.flag) != 0) {
      t.func_78374_a(x0, y1, z0, icon.func_94212_f(), icon.func_94206_g())
      t.func_78374_a(x1, y1, z0, icon.func_94209_e(), icon.func_94206_g())
      t.func_78374_a(x1, y1, z1, icon.func_94209_e(), icon.func_94210_h())
      t.func_78374_a(x0, y1, z1, icon.func_94212_f(), icon.func_94210_h())
    }
    if ((mask & ForgeDirection.UP.flag) != 0) {
      t.func_78374_a(x0, y0, z0, icon.func_94212_f(), icon.func_94210_h())
      t.func_78374_a(x0, y0, z1, icon.func_94212_f(), icon.func_94206_g())
      t.func_78374_a(x1, y0, z1, icon.func_94209_e(), icon.func_94206_g())
      t.func_78374_a(x1, y0, z0, icon.func_94209_e(), icon.func_94210_h())
    }
    if ((mask & ForgeDirection.NORTH.flag) != 0) {
      t.func_78374_a(x1, y1, z0, icon.func_94209_e(), icon.func_94210_h())
      t.func_78374_a(x0, y1, z0, icon.func_94212_f(), icon.func_94210_h())
      t.func_78374_a(x0, y0, z0, icon.func_94212_f(), icon.func_94206_g())
      t.func_78374_a(x1, y0, z0, icon.func_94209_e(), icon.func_94206_g())
    }
    if ((mask & ForgeDirection.SOUTH.flag) != 0) {
      t.func_78374_a(x0, y1, z1, icon.func_94209_e(), icon.func_94210_h())
      t.func_78374_a(x1, y1, z1, icon.func_94212_f(), icon.func_94210_h())
      t.func_78374_a(x1, y0, z1, icon.func_94212_f(), icon.func_94206_g())
      t.func_78374_a(x0, y0, z1, icon.func_94209_e(), icon.func_94206_g())
    }
    if ((mask & ForgeDirection.WEST.flag) != 0) {
      t.func_78374_a(x0, y1, z0, icon.func_94209_e(), icon.func_94210_h())
      t.func_78374_a(x0, y1, z1, icon.func_94212_f(), icon.func_94210_h())
      t.func_78374_a(x0, y0, z1, icon.func_94212_f(), icon.func_94206_g())
      t.func_78374_a(x0, y0, z0, icon.func_94209_e(), icon.func_94206_g())
    }
    if ((mask & ForgeDirection.EAST.flag) != 0) {
      t.func_78374_a(x1, y1, z1, icon.func_94209_e(), icon.func_94210_h())
      t.func_78374_a(x1, y1, z0, icon.func_94212_f(), icon.func_94210_h())
      t.func_78374_a(x1, y0, z0, icon.func_94212_f(), icon.func_94206_g())
      t.func_78374_a(x1, y0, z1, icon.func_94209_e(), icon.func_94206_g())
    }
  }
}
