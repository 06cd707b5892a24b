/*
 * Holds shared block-space matrices and maps a facing to a yaw angle, which rotateYaw applies to
 * the current GL matrix and FrontTransforms also reuses.
 */
package li.cil.oc.client.renderer.tileentity

import net.minecraftforge.common.util.ForgeDirection
import org.joml.Matrix4f
import org.joml.Matrix4fc
import org.lwjgl.opengl.GL11

object BlockTransforms {
  val Centered: Matrix4fc = new Matrix4f().translate(0.5f, 0.5f, 0.5f)

  /**
   * Scales about the block centre, so each half-width of 0.5 grows by 0.00125 to 0.50125, and the
   * negative y factor mirrors the box vertically.
   */
  val Inflated: Matrix4fc =
    new Matrix4f()
      .translate(0.5f, 0.5f, 0.5f)
      .scale(1.0025f, -1.0025f, 1.0025f)
      .translate(-0.5f, -0.5f, -0.5f)

  def yawDegrees(yaw: ForgeDirection): Int =
    yaw match {
      case ForgeDirection.WEST => -90
      case ForgeDirection.NORTH => 180
      case ForgeDirection.EAST => 90
      case _ => 0
    }

  def rotateYaw(yaw: ForgeDirection): Unit = {
    val degrees = yawDegrees(yaw)
    if (degrees != 0) {
      GL11.glRotatef(degrees, 0, 1, 0)
    }
  }

  def rotatePitch(pitch: ForgeDirection): Unit = {
    pitch match {
      case ForgeDirection.DOWN => GL11.glRotatef(90, 1, 0, 0)
      case ForgeDirection.UP => GL11.glRotatef(-90, 1, 0, 0)
      case _ => // Nothing.
    }
  }
}
