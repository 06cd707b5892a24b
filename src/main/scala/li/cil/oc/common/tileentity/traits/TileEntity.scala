/*
 * Base trait of the mod's tile entities, naming the world field.
 */
package li.cil.oc.common.tileentity.traits

import net.minecraft.world.World

trait TileEntity extends net.minecraft.tileentity.TileEntity {
  def world: World = field_145850_b
}
