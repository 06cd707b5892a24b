package li.cil.oc.common.tileentity

class Case extends traits.Rotatable {
  var isRunning = false
  var hasErrored = false
  /** When a file system in the case was last accessed, in milliseconds. */
  var lastFileSystemAccess = 0L
}
