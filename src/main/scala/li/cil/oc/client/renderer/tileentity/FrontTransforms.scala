package li.cil.oc.client.renderer.tileentity

import net.minecraftforge.common.util.ForgeDirection
import org.joml.Matrix4f
import org.joml.Matrix4fc

// Per-yaw transforms onto a block's front face at depth zFront, with y pointing down.
final class FrontTransforms(zFront: Float) {
  /**
   * Built once per instance with one entry per ForgeDirection, UNKNOWN and vertical ones included.
   * Those get yaw 0, so apply never misses an index.
   */
  private val byYaw = {
    val table = new Array[Matrix4fc](ForgeDirection.values().length)
    for (yaw <- ForgeDirection.values) {
      table(yaw.ordinal) = new Matrix4f()
        .translate(0.5f, 0.5f, 0.5f)
        .rotateY(math.toRadians(BlockTransforms.yawDegrees(yaw)).toFloat)
        .translate(-0.5f, 0.5f, zFront)
        .scale(1f, -1f, 1f)
    }
    table
  }

  def apply(yaw: ForgeDirection): Matrix4fc = byYaw(yaw.ordinal)
}
