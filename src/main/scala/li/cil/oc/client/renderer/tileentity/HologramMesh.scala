package li.cil.oc.client.renderer.tileentity

import li.cil.oc.common.tileentity.Hologram
import li.cil.oc.integration.angelica.AngelicaHologramMesh
import li.cil.oc.integration.angelica.AngelicaTesr

/**
 * Backend for the hologram's voxel mesh: Angelica's when its mesh replacement
 * is available, the standalone one otherwise.
 */
object HologramMesh {
  /**
   * Chosen once, when the object is initialised. Later changes to AngelicaTesr.MeshReplacement are
   * not seen.
   */
  val active: HologramMesh =
    if (AngelicaTesr.MeshReplacement) AngelicaHologramMesh else StandaloneHologramMesh
}

trait HologramMesh {
  def init(): Unit
  def draw(hologram: Hologram, alpha: Float, x: Double, y: Double, z: Double, partialTicks: Float): Unit
}
