package li.cil.oc.client.renderer.tileentity

object HologramFade {
  final val MaxAlpha = 0.75f

  /**
   * The fade curve: full MaxAlpha within the fade radius (and whenever maxSq
   * does not exceed fadeSq), fading linearly to transparent between fadeSq
   * and maxSq.
   */
  def alpha(distSq: Double, fadeSq: Double, maxSq: Double): Float =
    // The maxSq <= fadeSq guard keeps the divisor positive. With fadeSq 4, maxSq 16 and distSq 10,
    // alpha is 0.75 × 0.5 = 0.375.
    if (distSq <= fadeSq || maxSq <= fadeSq) MaxAlpha
    else MaxAlpha * math.max(0.0, 1 - (distSq - fadeSq) / (maxSq - fadeSq)).toFloat
}
