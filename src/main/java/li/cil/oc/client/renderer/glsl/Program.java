/*
 * Wraps one linked GL program together with the uniform locations that ProgramRecipe resolved for
 * it, and uploads the per-draw model transform in the form the dialect expects. A handle of 0
 * marks a shader that failed to link. In that case use, uploadModel and release do nothing, and
 * every location is -1, so callers can fall back to fixed-function rendering. After release the
 * object behaves exactly like one that never linked.
 */
package li.cil.oc.client.renderer.glsl;

import java.util.Arrays;

import org.joml.Matrix4fc;
import org.lwjgl.opengl.GL20;

public final class Program {
    private final ProgramRecipe recipe;
    private final GlslDialect dialect;

    /** Indexed in the declaration order of the recipe's uniforms. */
    private final int[] slots;
    /**
     * This is u_ModelMatrix under GLSL120 and u_MVP under GLSL330, as ordered by expectedUniforms.
     */
    private final int transformLocation;
    /**
     * This and the next two are -1 unless the recipe is lit and the dialect is core.
     */
    private final int normalLocation;
    private final int lightDirLocation;
    private final int lightDiffuseLocation;

    private int program;

    Program(final ProgramRecipe recipe, final GlslDialect dialect, final int program, final int[] slots,
            final int transformLocation, final int normalLocation, final int lightDirLocation, final int lightDiffuseLocation) {
        this.recipe = recipe;
        this.dialect = dialect;
        this.program = program;
        this.slots = slots;
        this.transformLocation = transformLocation;
        this.normalLocation = normalLocation;
        this.lightDirLocation = lightDirLocation;
        this.lightDiffuseLocation = lightDiffuseLocation;
    }

    static Program invalid(final ProgramRecipe recipe) {
        // Sized by declaration count, so loc still answers for every declared uniform; GL ignores
        // uniform uploads to location -1.
        final int[] slots = new int[recipe.uniformCount()];
        Arrays.fill(slots, -1);
        return new Program(recipe, GlslDialect.preferred(), 0, slots, -1, -1, -1, -1);
    }

    public boolean isValid() {
        return program != 0;
    }

    /** Binds this program; does nothing if it did not link. */
    public void use() {
        if (program != 0) {
            GL20.glUseProgram(program);
        }
    }

    /** Returns -1 when the program did not link. */
    public int loc(final Uniform uniform) {
        // A slot index only means something for the recipe that issued it.
        if (uniform.owner != recipe) {
            throw new IllegalArgumentException(recipe.id() + ": " + uniform + " belongs to another shader");
        }
        return slots[uniform.slot];
    }

    /** Uploads this program's model transform; does nothing if it did not link. */
    public void uploadModel(final Matrix4fc model) {
        if (program == 0) return;
        // Under 120 the shader can still read gl_ModelViewProjectionMatrix, so only the model
        // matrix is sent.
        if (dialect != GlslDialect.GLSL330) {
            DrawUniforms.upload(transformLocation, model);
        } else if (normalLocation < 0) {
            DrawUniforms.uploadMVP(transformLocation, model);
        } else {
            DrawUniforms.uploadLit(transformLocation, normalLocation, lightDirLocation, lightDiffuseLocation, model);
        }
    }

    public void release() {
        if (program != 0) {
            GL20.glDeleteProgram(program);
            // Zeroing the handle makes a second release a no-op and makes isValid return false.
            program = 0;
        }
    }
}
