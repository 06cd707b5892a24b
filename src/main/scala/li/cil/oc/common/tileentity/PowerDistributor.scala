/*
 * A tile entity with a buffer amount and size, both zero.
 */
package li.cil.oc.common.tileentity

class PowerDistributor extends traits.TileEntity {
  var globalBuffer = 0.0
  var globalBufferSize = 0.0
}
