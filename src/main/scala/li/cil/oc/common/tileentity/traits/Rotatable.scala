package li.cil.oc.common.tileentity.traits

import net.minecraftforge.common.util.ForgeDirection

/** Facing: yaw turns the front around the vertical axis, pitch UP or DOWN tips it over. */
trait Rotatable extends TileEntity {
  var pitch: ForgeDirection = ForgeDirection.NORTH
  var yaw: ForgeDirection = ForgeDirection.SOUTH
}
