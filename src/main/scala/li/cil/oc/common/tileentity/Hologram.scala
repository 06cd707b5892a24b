package li.cil.oc.common.tileentity

/** A volume of voxels above the projector, each empty (0) or one of the palette's colours (1 to 3). */
class Hologram extends traits.TileEntity {
  val volume = new Array[Byte](Hologram.Width * Hologram.Width * Hologram.Height)

  /** 0xRRGGBB colours of voxel values 1 to 3. */
  val colors: Array[Int] = Array(0xFF0000, 0x00FF00, 0x0066FF)

  /** Blocks per 16 voxels. */
  var scale = 1.0

  /** Set when the voxels changed since the mesh was built. */
  var needsRendering = false

  def get(x: Int, y: Int, z: Int): Int = volume(Hologram.index(x, y, z))

  def set(x: Int, y: Int, z: Int, value: Int): Unit = {
    volume(Hologram.index(x, y, z)) = value.toByte
    needsRendering = true
  }
}

object Hologram {
  final val Width = 48
  final val Height = 32

  def index(x: Int, y: Int, z: Int): Int = (y * Width + z) * Width + x
}
