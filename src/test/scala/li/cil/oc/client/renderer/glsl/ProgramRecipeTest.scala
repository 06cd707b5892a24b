/*
 * Checks ProgramRecipe: duplicate and undeclared uniforms throw, expected uniforms follow a fixed
 * order per dialect, and assembled source keeps a fixed order.
 */
package li.cil.oc.client.renderer.glsl

import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

class ProgramRecipeTest {
  private def recipe = ProgramRecipe.of("test", "lit").required("u_A", "u_B").sampler("u_Texture", 0).lights()

  @Test(expected = classOf[IllegalArgumentException]) def aUniformDeclaredTwiceIsRefused(): Unit =
    recipe.required("u_B")

  @Test(expected = classOf[IllegalArgumentException]) def anUndeclaredUniformIsRefused(): Unit =
    recipe.uniform("u_C")

  @Test def uniformsResolveInDeclarationOrderThenTransformThenLights(): Unit = {
    val r = recipe
    // Slots count from zero in declaration order: u_A, u_B, then u_Texture at 2.
    assertEquals(2, r.uniform("u_Texture").slot)
    // GLSL120 adds only u_ModelMatrix; GLSL330 adds u_MVP, the normal matrix and both light
    // uniforms.
    assertEquals(Seq("u_A", "u_B", "u_Texture", "u_ModelMatrix"), r.expectedUniforms(GlslDialect.GLSL120).asScala)
    assertEquals(Seq("u_A", "u_B", "u_Texture", "u_MVP", "u_NormalMatrix", "u_LightDir", "u_LightDiffuse"),
      r.expectedUniforms(GlslDialect.GLSL330).asScala)
    assertEquals(Seq("u_A", "u_MVP"), ProgramRecipe.of("test", "unlit").required("u_A").tinted().expectedUniforms(GlslDialect.GLSL330).asScala)
  }

  @Test def sourcesPutTheVersionFirstThenMacrosPreludeAndBody(): Unit = {
    val source = recipe.define("N", 2).assemble(GlslDialect.GLSL330, "prelude\n", "body\n")
    // A lit recipe also gets OC_TINTED, and the Int define 2 is written as 2.0.
    assertEquals("#version 330 core\n#define OC_CORE\n#define OC_TINTED\n#define OC_LIT\n#define N 2.0\nprelude\nbody\n", source)
  }
}
