/*
 * Defines the unlit, lit and text shader recipes when the object is initialised, and on reload
 * bakes them into the Program vars that MeshDraw and other renderer code draw with. The uniform
 * handles are vals created once per recipe and reused with every baked Program. The Program vars
 * are replaced on each reload. Until reload runs, or when GL 2.0 is missing, they are null and
 * usable reports false, which sends MeshDraw to FixedFunction.
 */
package li.cil.oc.client.renderer.shading

import li.cil.oc.OpenComputers
import li.cil.oc.Settings
import li.cil.oc.client.renderer.glsl.Program
import li.cil.oc.client.renderer.glsl.ProgramRecipe
import li.cil.oc.client.renderer.text.GlyphAtlas
import li.cil.oc.client.renderer.text.ScreenSheet
import li.cil.oc.client.renderer.text.TextCells
import org.lwjgl.opengl.GLContext

/**
  * The three shader programs, and the decision of whether to use them at all.
  *
  * Without GL 2.0 every program reports unusable and the draws fall back to the
  * fixed-function path.
  */
object Programs {
  /**
   * Passed as the u_AlphaRef constant to the unlit and lit recipes; the text recipe uses 0
   * instead.
   */
  final val AlphaCutoff = 0.1f

  /**
   * u_Color, u_Fog and u_FogColor are the uniforms MeshDraw.drawUnlit sets on every draw through
   * the handles below.
   */
  private val unlitRecipe: ProgramRecipe = ProgramRecipe.of(Settings.resourceDomain, "unlit")
    .required("u_Color", "u_Fog", "u_FogColor")
    .sampler("u_Texture", 0)
    .constant("u_AlphaRef", AlphaCutoff)
    .tinted()
  private[shading] val unlitColor = unlitRecipe.uniform("u_Color")
  private[shading] val unlitFog = unlitRecipe.uniform("u_Fog")
  private[shading] val unlitFogColor = unlitRecipe.uniform("u_FogColor")
  /**
   * Null until reload runs, and null again after a reload without GL 2.0, so callers check usable
   * first.
   */
  private[shading] var unlit: Program = _

  /**
   * Beyond colour and fog, MeshDraw.useLit sets u_LightCoord from the last lightmap brightness and
   * u_VertexColor to 1 or 0.
   */
  private val litRecipe: ProgramRecipe = ProgramRecipe.of(Settings.resourceDomain, "lit")
    .required("u_Color", "u_LightCoord", "u_VertexColor", "u_Fog", "u_FogColor")
    .sampler("u_Texture", 0)
    .sampler("u_Lightmap", 1)
    .constant("u_AlphaRef", AlphaCutoff)
    .lights()
  private[shading] val litColor = litRecipe.uniform("u_Color")
  private[shading] val litLightCoord = litRecipe.uniform("u_LightCoord")
  private[shading] val litVertexColor = litRecipe.uniform("u_VertexColor")
  private[shading] val litFog = litRecipe.uniform("u_Fog")
  private[shading] val litFogColor = litRecipe.uniform("u_FogColor")
  private[shading] var lit: Program = _

  /**
   * Layout sizes from ScreenSheet, GlyphAtlas and TextCells are passed to this recipe as defines
   * rather than as uniforms.
   */
  private val textRecipe: ProgramRecipe = ProgramRecipe.of(Settings.resourceDomain, "text")
    .required("u_Cells", "u_Fade", "u_Smooth", "u_GlyphScale", "u_Fog", "u_FogColor")
    .sampler("u_Texture", 0)
    .sampler("u_Glyphs", 2)
    .constant("u_AlphaRef", 0f)
    .define("OC_SHEET_WIDTH", ScreenSheet.Width)
    .define("OC_SHEET_HEIGHT", ScreenSheet.Height)
    .define("OC_STRIDE", ScreenSheet.Stride)
    .define("OC_GLYPH_COLUMNS", GlyphAtlas.Columns)
    .define("OC_GLYPH_SIZE", GlyphAtlas.GlyphSize)
    .define("OC_RIGHT_HALF", TextCells.RightHalf)
  /**
   * Visible to the whole renderer package, unlike the unlit and lit handles, which stay within
   * shading.
   */
  private[renderer] val textCells = textRecipe.uniform("u_Cells")
  private[renderer] val textFade = textRecipe.uniform("u_Fade")
  private[renderer] val textSmooth = textRecipe.uniform("u_Smooth")
  private[renderer] val textGlyphScale = textRecipe.uniform("u_GlyphScale")
  private[renderer] val textFog = textRecipe.uniform("u_Fog")
  private[renderer] val textFogColor = textRecipe.uniform("u_FogColor")
  private[renderer] var text: Program = _

  val recipes: Seq[ProgramRecipe] = Seq(unlitRecipe, litRecipe, textRecipe)

  /**
   * Each non-null previous program is released first, so a repeated reload replaces programs
   * rather than stacking them. The null checks cover the first call and a prior run without GL
   * 2.0.
   */
  def reload(): Unit = {
    if (unlit != null) unlit.release()
    if (lit != null) lit.release()
    if (text != null) text.release()

    // Without GL 2.0 everything takes the fixed-function path.
    if (GLContext.getCapabilities.OpenGL20) {
      // The programs are stored as bake returns them; usable still requires isValid before any
      // draw uses one.
      unlit = unlitRecipe.bake()
      lit = litRecipe.bake()
      text = textRecipe.bake()
    }
    else {
      // With all three null, usable is false, so drawUnlit takes FixedFunction and useLit returns
      // false.
      unlit = null
      lit = null
      text = null

      OpenComputers.log.warn("OpenGL 2.0 is unavailable; shaders are disabled and rendering falls back to fixed-function.")
    }
  }

  /**
   * The null check covers the unbaked and no-GL-2.0 states; isValid is asked of the program
   * itself.
   */
  def usable(program: Program): Boolean = program != null && program.isValid

  /**
    * Whether this draw must go through the fixed-function path because a shader pack is in use.
    *
    * Outside the world the shader pack is never consulted.
    */
  def fixedFunction(inWorld: Boolean): Boolean = inWorld && ShaderPack.inUse
}
