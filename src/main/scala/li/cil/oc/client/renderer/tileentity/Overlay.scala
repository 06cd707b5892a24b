package li.cil.oc.client.renderer.tileentity

import net.minecraft.client.renderer.Tessellator
import net.minecraft.tileentity.TileEntity
import net.minecraft.util.ResourceLocation
import org.joml.Matrix4fc

/**
 * A quad overlay drawn over a block-shaped tile entity, with a fixed number
 * of discrete states, shared by the overlay renderers.
 */
abstract class Overlay(val states: Int, val blendMode: Int, val animated: Boolean = false) {
  /** A negative state omits the overlay. */
  def state(te: TileEntity): Int = 0

  /**
   * Defaults to 1, which is fully opaque.
   */
  def alpha(te: TileEntity): Float = 1f

  /**
   * Placement for this tile, typically one of the shared matrices from BlockTransforms or
   * FrontTransforms.
   */
  def transform(te: TileEntity): Matrix4fc

  /** Emits the overlay's quads for the given state into the sink. */
  def emit(sink: OverlaySink, state: Int): Unit
}

/** Resolves an overlay texture to the tessellator its quads go into. */
trait OverlaySink {
  /**
   * The returned tessellator receives every quad emitted for that texture.
   */
  def bucket(texture: ResourceLocation): Tessellator
}
