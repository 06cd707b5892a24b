package li.cil.oc.client.renderer.tileentity

import li.cil.oc.common.tileentity.Hologram
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer
import net.minecraft.tileentity.TileEntity
import org.lwjgl.opengl.GL11

object HologramRenderer extends TileEntitySpecialRenderer {
  /** Full alpha within FadeDistance blocks, none beyond MaxDistance. */
  private final val FadeDistance = 16.0
  private final val MaxDistance = 64.0

  // The faces kept by collectFaces: voxel index * 6 + face.
  private var faces = new Array[Int](1024)

  // Per face: the neighbour's offset, the normal, and the four corners counter-clockwise seen from outside.
  private[tileentity] val offsets = Array((1, 0, 0), (-1, 0, 0), (0, 1, 0), (0, -1, 0), (0, 0, 1), (0, 0, -1))
  private[tileentity] val corners = Array(
    Array((1, 0, 0), (1, 1, 0), (1, 1, 1), (1, 0, 1)),
    Array((0, 0, 0), (0, 0, 1), (0, 1, 1), (0, 1, 0)),
    Array((0, 1, 0), (0, 1, 1), (1, 1, 1), (1, 1, 0)),
    Array((0, 0, 0), (1, 0, 0), (1, 0, 1), (0, 0, 1)),
    Array((0, 0, 1), (1, 0, 1), (1, 1, 1), (0, 1, 1)),
    Array((0, 0, 0), (0, 1, 0), (1, 1, 0), (1, 0, 0)))
  private[tileentity] val uvs = Array((0, 0), (0, 1), (1, 1), (1, 0))

  override def func_147500_a(te: TileEntity, x: Double, y: Double, z: Double, f: Float): Unit = {
    val hologram = te.asInstanceOf[Hologram]
    val distSq = (x + 0.5) * (x + 0.5) + (y + 0.5) * (y + 0.5) + (z + 0.5) * (z + 0.5)
    val alpha = HologramFade.alpha(distSq, FadeDistance * FadeDistance, MaxDistance * MaxDistance)
    if (alpha > 0) HologramMesh.active.draw(hologram, alpha, x, y, z, f)
  }

  /** Counts and keeps the faces between a filled voxel and an empty or outside neighbour. */
  def collectFaces(hologram: Hologram): Int = {
    var count = 0
    for (y <- 0 until Hologram.Height; z <- 0 until Hologram.Width; x <- 0 until Hologram.Width if hologram.get(x, y, z) != 0) {
      for (face <- offsets.indices) {
        val (dx, dy, dz) = offsets(face)
        val nx = x + dx
        val ny = y + dy
        val nz = z + dz
        val outside = nx < 0 || ny < 0 || nz < 0 || nx >= Hologram.Width || ny >= Hologram.Height || nz >= Hologram.Width
        if (outside || hologram.get(nx, ny, nz) == 0) {
          if (count == faces.length) faces = java.util.Arrays.copyOf(faces, count * 2)
          faces(count) = Hologram.index(x, y, z) * 6 + face
          count += 1
        }
      }
    }
    count
  }

  /** Emits the first count kept faces as quads in the voxels' colours, in voxel units. */
  def emitFaces(t: Tessellator, hologram: Hologram, count: Int): Unit = {
    for (i <- 0 until count) {
      val face = faces(i) % 6
      val index = faces(i) / 6
      val x = index % Hologram.Width
      val z = index / Hologram.Width % Hologram.Width
      val y = index / (Hologram.Width * Hologram.Width)
      val (nx, ny, nz) = offsets(face)
      t.func_78378_d(hologram.colors(hologram.volume(index) - 1))
      t.func_78375_b(nx, ny, nz)
      for (corner <- 0 until 4) {
        val (cx, cy, cz) = corners(face)(corner)
        val (u, v) = uvs(corner)
        t.func_78374_a(x + cx, y + cy, z + cz, u, v)
      }
    }
  }

  /**
   * Moves and scales GL onto the hologram's volume, centred over its block and standing on it, and
   * tells whether the viewer stands inside that volume.
   */
  def applyTransform(hologram: Hologram, x: Double, y: Double, z: Double, partialTicks: Float): Boolean = {
    val voxel = hologram.scale / 16
    val halfWidth = Hologram.Width * voxel / 2
    val minX = x + 0.5 - halfWidth
    val minY = y + 1
    val minZ = z + 0.5 - halfWidth
    GL11.glTranslated(minX, minY, minZ)
    GL11.glScaled(voxel, voxel, voxel)
    // The viewer is at the origin.
    minX < 0 && minX + 2 * halfWidth > 0 && minY < 0 && minY + Hologram.Height * voxel > 0 && minZ < 0 && minZ + 2 * halfWidth > 0
  }
}
