package li.cil.oc.client.renderer.glsl;

import java.nio.FloatBuffer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * Shared MVP/light uniform uploads, derived from the fixed-function matrix and
 * light state.
 */
final class DrawUniforms {

    /** Fixed-function GL_LIGHT0/1. */
    private static final int LIGHTS = 2;

    /**
     * Shared mutable scratch state, so calls must not overlap. After uploadMVP, modelView holds
     * view times model, and uploadLit relies on that.
     */
    private static final Matrix4f projection     = new Matrix4f();
    private static final Matrix4f modelView      = new Matrix4f();
    private static final Matrix4f mvp            = new Matrix4f();
    private static final Matrix3f normal         = new Matrix3f();
    private static final FloatBuffer scratch     = BufferUtils.createFloatBuffer(16);
    private static final FloatBuffer lights      = BufferUtils.createFloatBuffer(3 * LIGHTS);

    private DrawUniforms() {
    }

    static void uploadMVP(final int location, final Matrix4fc model) {
        scratch.clear();
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, scratch);
        projection.set(scratch);

        scratch.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, scratch);
        // modelView becomes view times model, so the product below is projection times view times
        // model.
        modelView.set(scratch).mul(model);

        // JOML writes the product into mvp and leaves projection and modelView unchanged, so
        // modelView stays usable for the normal matrix.
        upload(location, projection.mul(modelView, mvp));
    }

    /**
     * Refreshes everything {@code OC_LIT} reads: MVP, the normal matrix derived
     * from the modelview, and the position and diffuse color of the two
     * fixed-function lights, read back from GL state.
     */
    static void uploadLit(final int mvpLocation, final int normalLocation, final int lightDirLocation, final int lightDiffuseLocation, final Matrix4fc model) {
        // Has to run first, because the normal matrix below is derived from the modelView this
        // call leaves behind.
        uploadMVP(mvpLocation, model);

        scratch.clear();
        modelView.normal(normal).get(scratch);
        scratch.limit(9); // Only the first nine floats hold the 3x3 matrix.
        GL20.glUniformMatrix3(normalLocation, false, scratch);

        uploadLight(lightDirLocation, GL11.GL_POSITION);
        uploadLight(lightDiffuseLocation, GL11.GL_DIFFUSE);
    }

    private static void uploadLight(final int location, final int parameter) {
        lights.clear();
        for (int i = 0; i < LIGHTS; i++) {
            scratch.clear();
            GL11.glGetLight(GL11.GL_LIGHT0 + i, parameter, scratch);
            // Only x, y and z are kept, and the fourth component is dropped. The buffer ends as
            // light 0 xyz followed by light 1 xyz, six floats.
            lights.put(scratch.get(0)).put(scratch.get(1)).put(scratch.get(2));
        }
        // flip sets the limit to 6, so glUniform3 uploads exactly two vec3 values.
        lights.flip();
        GL20.glUniform3(location, lights);
    }

    static void upload(final int location, final Matrix4fc value) {
        scratch.clear();
        value.get(scratch);
        GL20.glUniformMatrix4(location, false, scratch);
    }
}
