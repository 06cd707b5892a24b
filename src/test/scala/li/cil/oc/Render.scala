package li.cil.oc

import li.cil.oc.example.Host
import net.minecraft.tileentity.TileEntity

/** Drawing tests: the mod started once a JVM in the host's window, tiles drawn as the host draws them. */
object Render {
  private var started = false

  def start(): Unit = if (!started) {
    started = true
    Host.start()
    Host.camera = (0.5, 0.5, 3)
  }

  /** Draws frames of these tiles, the camera in front of the block at the origin, and returns the last. */
  def frames(count: Int, tiles: TileEntity*): Array[Int] = {
    for (_ <- 0 until count) Host.frame(tiles)
    Host.pixels()
  }

  def place[T <: TileEntity](te: T): T = Host.place(te, 0, 0, 0)

  /** Pixels near the given colour. */
  def count(pixels: Array[Int], rgb: Int): Int = pixels.count(p =>
    Seq(16, 8, 0).forall(shift => math.abs((p >> shift & 0xFF) - (rgb >> shift & 0xFF)) < 0x30))

  /** Pixels that are not the black background. */
  def drawn(pixels: Array[Int]): Int = pixels.count(_ != 0)
}
