/*
 * Time-based flicker tests: recent-access activity with random dropout, and an error light offset
 * by hash.
 */
package li.cil.oc.client.renderer

import java.util.Random

object Blink {
  final val ActivityMillis: Long = 400L

  def activity(lastAccess: Long, rand: Random): Boolean =
    System.currentTimeMillis() - lastAccess < ActivityMillis && rand.nextDouble() > 0.1

  def shouldShowErrorLight(hash: Int): Boolean = {
    val time = System.currentTimeMillis() + hash
    // On for 500 ms, off for 500.
    val timeSlice = time / 500
    timeSlice % 2 == 0
  }
}
