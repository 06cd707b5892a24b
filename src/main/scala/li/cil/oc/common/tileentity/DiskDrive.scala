package li.cil.oc.common.tileentity

class DiskDrive extends traits.Rotatable {
  /** When the disk was last accessed, in milliseconds. */
  var lastAccess = 0L
}
