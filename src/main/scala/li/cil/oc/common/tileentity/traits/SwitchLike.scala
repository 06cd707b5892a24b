package li.cil.oc.common.tileentity.traits

trait SwitchLike extends TileEntity {
  /** When the switch last relayed a message, in milliseconds. */
  var lastMessage = 0L
}
