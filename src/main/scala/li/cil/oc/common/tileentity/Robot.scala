package li.cil.oc.common.tileentity

class Robot extends traits.Rotatable {
  var isRunning = false
  /** The status light's colour, 0xRRGGBB. */
  var lightColor = 0x66DD55
}
