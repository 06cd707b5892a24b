/*
 * A tile entity whose only state is an assembling flag.
 */
package li.cil.oc.common.tileentity

class Assembler extends traits.TileEntity {
  var isAssembling = false
}
