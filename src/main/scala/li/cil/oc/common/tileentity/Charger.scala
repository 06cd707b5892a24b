package li.cil.oc.common.tileentity

class Charger extends traits.Rotatable {
  /** Fraction of the full charge rate, 0 to 1. */
  var chargeSpeed = 0.0
  var hasPower = false
}
