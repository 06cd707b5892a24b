package li.cil.oc.integration.angelica

import cpw.mods.fml.common.ModAPIManager
import li.cil.oc.Settings

object AngelicaTesr {
  // Installed version of the Angelica TESR API ("angelica|tesr"), or 0 if
  // unavailable or disabled in the config (angelicaBatching).
  val apiVersion: Int =
    if (Settings.get.angelicaBatching) installedVersion("angelica|tesr") else 0

  // Route our TESRs through Angelica's deferred mesh-build batching.
  val Batching: Boolean = apiVersion >= 1

  // Replacement of Angelica's terminal-grid build with our packed-mesh path; needs API v3.
  val MeshReplacement: Boolean = apiVersion >= 3

  // Render through source-injected shaders; needs API v3.
  val SourceShaders: Boolean = apiVersion >= 3

  private def installedVersion(id: String): Int = {
    val apis = ModAPIManager.INSTANCE.getAPIList.iterator
    while (apis.hasNext) {
      val api = apis.next()
      if (api.getModId == id)
        // A version string that is not a plain integer counts as 0, which turns off all three
        // features.
        return try {
          api.getVersion.toInt
        } catch {
          case _: NumberFormatException => 0
        }
    }
    // No matching API registered means the same as disabled.
    0
  }
}
