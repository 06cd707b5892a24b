package li.cil.oc.client.renderer.tileentity

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.DefaultVertexFormat
import li.cil.oc.client.Textures
import li.cil.oc.client.renderer.CapturedMesh
import li.cil.oc.common.tileentity.Robot
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer
import net.minecraft.tileentity.TileEntity
import org.lwjgl.opengl.GL11

/**
 * The robot: a body in two halves, and while it runs a status light around its middle. The robot
 * texture holds the lower half's faces in its top left quarter, the upper half's in its top right,
 * and the light's RobotLight.Steps variants in rows over its lower half.
 */
object RobotRenderer extends TileEntitySpecialRenderer {
  private final val Size = 7 / 16.0
  private final val LightSize = Size + 0.005
  private final val LightHeight = 1 / 16.0
  // The four walls of HologramRenderer's face order.
  private final val Walls = Seq(0, 1, 4, 5)

  private val pieces = new Array[CapturedMesh](2)

  override def func_147500_a(te: TileEntity, x: Double, y: Double, z: Double, f: Float): Unit = {
    val robot = te.asInstanceOf[Robot]
    GL11.glPushMatrix()
    GL11.glTranslated(x + 0.5, y + 0.5, z + 0.5)
    BlockTransforms.rotateYaw(robot.yaw)
    MeshBackend.active.drawRobotPiece(top = false)
    MeshBackend.active.drawRobotPiece(top = true)
    if (robot.isRunning) {
      // The light cycles through its variants once every two seconds.
      val offset = System.currentTimeMillis() / 2000.0
      val color = robot.lightColor
      MeshBackend.active.drawRobotLight(RobotLight.step(offset),
        (color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f)
    }
    GL11.glPopMatrix()
  }

  /** The mesh of the lower or upper half, built on first use and kept. */
  def pieceMesh(top: Boolean): CapturedMesh = {
    val index = if (top) 1 else 0
    if (pieces(index) == null) {
      pieces(index) = CapturedMesh.build(DefaultVertexFormat.POSITION_TEXTURE_NORMAL, Textures.blockRobot)(t => emitPiece(t, top))
    }
    pieces(index)
  }

  /** The lower or upper half of the body, with normals, centred on the block. */
  def emitPiece(t: Tessellator, top: Boolean): Unit = {
    val u = if (top) 0.5 else 0
    emitBox(t, Size, if (top) 0 else -0.5, if (top) 0.5 else 0, HologramRenderer.offsets.indices, u, 0, u + 0.5, 0.5)
  }

  /** The light band around the body's middle, textured with the given variant. */
  def emitLight(t: Tessellator, step: Int): Unit = {
    val v = 0.5 + step * 0.5 / RobotLight.Steps
    emitBox(t, LightSize, -LightHeight, LightHeight, Walls, 0, v, 1, v + 0.5 / RobotLight.Steps)
  }

  private def emitBox(t: Tessellator, size: Double, minY: Double, maxY: Double, faces: Seq[Int],
                      u0: Double, v0: Double, u1: Double, v1: Double): Unit =
    for (face <- faces) {
      val (nx, ny, nz) = HologramRenderer.offsets(face)
      t.func_78375_b(nx, ny, nz)
      for (corner <- 0 until 4) {
        val (cx, cy, cz) = HologramRenderer.corners(face)(corner)
        val (cu, cv) = HologramRenderer.uvs(corner)
        t.func_78374_a(-size + cx * 2 * size, minY + cy * (maxY - minY), -size + cz * 2 * size,
          u0 + cu * (u1 - u0), v0 + cv * (v1 - v0))
      }
    }
}
