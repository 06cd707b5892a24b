package li.cil.oc.integration.angelica

import com.gtnewhorizons.angelica.api.tesr.TesrMaterial
import com.gtnewhorizons.angelica.api.tesr.TesrShaders
import li.cil.oc.Settings
import li.cil.oc.client.renderer.shading.Blend
import li.cil.oc.client.renderer.shading.Programs
import net.minecraft.util.ResourceLocation

// Shared materials for the TESR mesh bridges.
object AngelicaMaterials {
  // With source shaders on, materials carry a shader (unlit/lit). lazy: shaders register on first use.
  private def register(name: String) = TesrShaders.register(s"${Settings.resourceDomain}:$name",
    new ResourceLocation(Settings.resourceDomain, s"shaders/$name.vert"),
    new ResourceLocation(Settings.resourceDomain, s"shaders/$name.frag"))
  private lazy val Unlit = register("unlit")
  private lazy val Lit   = register("lit")
  /**
   * Unlit is only forced, and its shader registered, when SourceShaders is on at build time.
   */
  private def unlit(material: TesrMaterial.Builder) = if (AngelicaTesr.SourceShaders) material.shader(Unlit) else material
  private def lit(material: TesrMaterial.Builder)   = if (AngelicaTesr.SourceShaders) material.shader(Lit) else material

  // Overlay materials: unlit, full lightmap, cutout at 0.1. One per blend mode
  // (0 opaque / 1 translucent / 2 additive) × animated (streamed), built up front.
  private val overlays: Array[TesrMaterial] = {
    // Each slot is blend * 2 + animated, so blend 2 animated sits at 5. This val must stay above
    // RobotLightMaterial, which reads it while the object initializes; the table is null until
    // then.
    val table = new Array[TesrMaterial](Blend.Count * 2)
    var blend = Blend.Opaque
    while (blend < Blend.Count) {
      table(blend * 2) = buildOverlay(blend, animated = false)
      table(blend * 2 + 1) = buildOverlay(blend, animated = true)
      blend += 1
    }
    table
  }
  private def buildOverlay(blend: Int, animated: Boolean) = {
    val b = TesrMaterial.builder().unlit().lightmap(240.0f, 240.0f).cutout(Programs.AlphaCutoff)
    // Blend 0 keeps the builder's default, the opaque variant.
    if (blend == Blend.Alpha) b.translucent() else if (blend == Blend.Additive) b.additiveAlpha()
    if (animated) b.stream()
    unlit(b).build()
  }
  /**
   * A blend outside 0..2 indexes past the table and throws.
   */
  def overlay(blend: Int, animated: Boolean): TesrMaterial = overlays(blend * 2 + (if (animated) 1 else 0))

  val UpIndicator: TesrMaterial = unlit(TesrMaterial.builder()
    .translucent().unlit().lightmap(240.0f, 240.0f)
    .noDepthWrite().color(1.0f, 1.0f, 1.0f, 1.0f)
    .cutout(Programs.AlphaCutoff)).build()

  // Robot light: opaque, streamed overlay.
  val RobotLightMaterial: TesrMaterial = overlay(Blend.Opaque, animated = true)

  // Robot body: lit, streamed.
  val RobotPiece: TesrMaterial = lit(TesrMaterial.builder().cutout(Programs.AlphaCutoff).stream()).build()

  // Hologram two-pass materials: depth-only prepass, then additive color on equal depth.
  lazy val HologramPrepass: TesrMaterial = lit(TesrMaterial.builder().depthOnly().cutout(Programs.AlphaCutoff).stream()).build()
  /**
   * depthEqual needs the prepass to have written depth for the same faces first.
   */
  lazy val HologramColor: TesrMaterial = lit(TesrMaterial.builder().additiveAlpha().depthEqual().cutout(Programs.AlphaCutoff).stream()).build()
}
