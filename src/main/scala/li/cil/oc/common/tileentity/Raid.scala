package li.cil.oc.common.tileentity

import net.minecraft.inventory.IInventory

class Raid extends traits.Rotatable with IInventory {
  /** Whether a disk sits in each slot. */
  val presence: Array[Boolean] = Array.fill(3)(false)
  /** When a disk was last accessed, in milliseconds. */
  var lastAccess = 0L

  override def func_70302_i_(): Int = presence.length
}
