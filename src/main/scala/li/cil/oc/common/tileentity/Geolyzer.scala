/*
 * A tile entity adding nothing to the base trait.
 */
package li.cil.oc.common.tileentity

class Geolyzer extends traits.TileEntity
