/*
 * Emits an axis-aligned box, or a single face of it, as position-only vertices through the shared
 * Tessellator. Each public method wraps its vertices in one batch, opened before emitBoxFace and
 * finished after, with faces picked by a side index from 0 to 5.
 */
package li.cil.oc.client.renderer

import net.minecraft.client.renderer.Tessellator

object DebugBox {

  /** Order in which drawBox emits the faces. */
  private val boxFaceOrder = Array(0, 2, 1, 3, 4, 5)

  /**
   * Emits all six faces in one batch, following boxFaceOrder: bottom, min Z, top, max Z, min X,
   * then max X.
   */
  def drawBox(minX: Double, minY: Double, minZ: Double, maxX: Double, maxY: Double, maxZ: Double): Unit = {
    val t = Tessellator.field_78398_a
    t.func_78382_b()
    var i = 0
    while (i < boxFaceOrder.length) {
      emitBoxFace(t, minX, minY, minZ, maxX, maxY, maxZ, boxFaceOrder(i))
      i += 1
    }
    t.func_78381_a()
  }

  /**
   * Draws one face alone, in its own batch.
   */
  def drawBoxFace(minX: Double, minY: Double, minZ: Double, maxX: Double, maxY: Double, maxZ: Double, side: Int): Unit = {
    val t = Tessellator.field_78398_a
    t.func_78382_b()
    emitBoxFace(t, minX, minY, minZ, maxX, maxY, maxZ, side)
    t.func_78381_a()
  }

  private def emitBoxFace(t: Tessellator, minX: Double, minY: Double, minZ: Double, maxX: Double, maxY: Double, maxZ: Double, side: Int): Unit = {
    // Each side gives four corners on the plane where one coordinate is fixed; a side outside 0 to
    // 5 emits nothing.
    side match {
      case 0 =>
        t.func_78377_a(minX, minY, minZ)
        t.func_78377_a(minX, minY, maxZ)
        t.func_78377_a(maxX, minY, maxZ)
        t.func_78377_a(maxX, minY, minZ)
      case 1 =>
        t.func_78377_a(maxX, maxY, minZ)
        t.func_78377_a(maxX, maxY, maxZ)
        t.func_78377_a(minX, maxY, maxZ)
        t.func_78377_a(minX, maxY, minZ)
      case 2 =>
        t.func_78377_a(minX, minY, minZ)
        t.func_78377_a(maxX, minY, minZ)
        t.func_78377_a(maxX, maxY, minZ)
        t.func_78377_a(minX, maxY, minZ)
      case 3 =>
        t.func_78377_a(maxX, maxY, maxZ)
        t.func_78377_a(maxX, minY, maxZ)
        t.func_78377_a(minX, minY, maxZ)
        t.func_78377_a(minX, maxY, maxZ)
      case 4 =>
        t.func_78377_a(minX, minY, minZ)
        t.func_78377_a(minX, maxY, minZ)
        t.func_78377_a(minX, maxY, maxZ)
        t.func_78377_a(minX, minY, maxZ)
      case 5 =>
        t.func_78377_a(maxX, minY, minZ)
        t.func_78377_a(maxX, minY, maxZ)
        t.func_78377_a(maxX, maxY, maxZ)
        t.func_78377_a(maxX, maxY, minZ)
      case _ =>
    }
  }
}
