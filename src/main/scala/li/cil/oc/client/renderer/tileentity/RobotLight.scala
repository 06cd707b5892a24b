package li.cil.oc.client.renderer.tileentity

/** Number of light texture variants for the robot light overlay */
object RobotLight {
  /**
   * The fractional part picks the variant: offset 2.3 gives 0.3 × 16, so step 4.
   */
  final val Steps = 16

  /** Texture variant for the given analog light overlay value */
  def step(offset: Double): Int = math.min(((offset - math.floor(offset)) * Steps).toInt, Steps - 1)
}
