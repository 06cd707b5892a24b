package li.cil.oc.client.renderer.tileentity

import li.cil.oc.client.renderer.TextBufferRenderCache
import li.cil.oc.common.tileentity.Screen
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer
import net.minecraft.tileentity.TileEntity
import net.minecraftforge.common.util.ForgeDirection
import org.lwjgl.opengl.GL11

object ScreenRenderer extends TileEntitySpecialRenderer {
  /** Text stays clear of the face's edges by this much. */
  private final val Margin = 2 / 16f

  /** Text is drawn fully up to FadeStart blocks away, and fades out over the next FadeLength. */
  private final val FadeStart = 8.0
  private final val FadeLength = 8.0

  override def func_147500_a(te: TileEntity, x: Double, y: Double, z: Double, f: Float): Unit = {
    val screen = te.asInstanceOf[Screen]
    val distance = math.sqrt((x + 0.5) * (x + 0.5) + (y + 0.5) * (y + 0.5) + (z + 0.5) * (z + 0.5))
    val fade = math.min(1.0, 1 - (distance - FadeStart) / FadeLength).toFloat
    if (fade <= 0) return

    GL11.glPushMatrix()
    GL11.glTranslated(x + 0.5, y + 0.5, z + 0.5)
    BlockTransforms.rotateYaw(screen.yaw)
    BlockTransforms.rotatePitch(screen.pitch)
    // Onto the front face, just above it, with the origin at its top left and y pointing down.
    GL11.glTranslatef(-0.5f, 0.5f, 0.505f)
    GL11.glScalef(1, -1, 1)

    if (screen.pitch == ForgeDirection.UP || screen.pitch == ForgeDirection.DOWN) {
      MeshBackend.active.drawUpIndicator()
    }

    val buffer = screen.buffer
    val (columns, lines) = buffer.viewport
    val renderer = TextBufferRenderCache.renderer
    val width = columns * renderer.charRenderWidth
    val height = lines * renderer.charRenderHeight
    if (width > 0 && height > 0) {
      // Fit the text into the face, centred.
      val scale = (1 - 2 * Margin) / math.max(width, height)
      GL11.glTranslatef((1 - width * scale) / 2, (1 - height * scale) / 2, 0)
      GL11.glScalef(scale, scale, 1)
      TextBufferRenderCache.render(buffer, fade, inWorld = true)
    }

    GL11.glPopMatrix()
  }
}
