package li.cil.oc.common.tileentity

class Transposer extends traits.TileEntity {
  /** When the transposer last moved something, in milliseconds. */
  var lastOperation = 0L
}
