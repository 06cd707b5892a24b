/*
 * Tracks whether each of the six sides is open; all start closed.
 */
package li.cil.oc.common.tileentity.traits

import net.minecraftforge.common.util.ForgeDirection

trait OpenSides extends TileEntity {
  /** Indexed by ForgeDirection ordinal. */
  val openSides: Array[Boolean] = Array.fill(6)(false)

  /**
   * UNKNOWN's ordinal is 6, past the array, so it answers false.
   */
  def isSideOpen(side: ForgeDirection): Boolean = side != ForgeDirection.UNKNOWN && openSides(side.ordinal)
}
