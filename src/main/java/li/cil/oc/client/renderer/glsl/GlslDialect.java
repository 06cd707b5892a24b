/*
 * Chooses the GLSL version that shaders compile against, once per run from the live GL context,
 * and puts its version line in front of assembled shader source. init must run before preferred,
 * or preferred throws. A context of at least 3.2 that reports the core-profile bit selects the 330
 * core dialect. Any other context gets 120.
 */
package li.cil.oc.client.renderer.glsl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL32;
import org.lwjgl.opengl.GLContext;

public enum GlslDialect {
    GLSL120("#version 120\n"),
    GLSL330("#version 330 core\n" +
            // Marks whether gl_ModelViewProjectionMatrix still exists, for shader
            // files that must run under both dialects.
            "#define OC_CORE\n");

    static final Logger LOG = LogManager.getLogger("OpenComputers");

    private static GlslDialect preferred;

    private final String preamble;

    GlslDialect(final String preamble) {
        this.preamble = preamble;
    }

    /**
     * The preamble goes first because GLSL requires the version line before any other directive,
     * including the defines.
     */
    public String source(final String defines, final String prelude, final String body) {
        return preamble + defines + prelude + body;
    }

    /** Must run after the GL context exists. */
    public static void init() {
        // Repeated calls keep the first choice.
        if (preferred != null) return;
        final ContextCapabilities caps = GLContext.getCapabilities();
        // OpenGL32 is tested first, and the short-circuit skips the profile-mask query on contexts
        // older than 3.2, which do not know it.
        final boolean core = caps.OpenGL32
                && (GL11.glGetInteger(GL32.GL_CONTEXT_PROFILE_MASK) & GL32.GL_CONTEXT_CORE_PROFILE_BIT) != 0;
        preferred = core ? GLSL330 : GLSL120;
        LOG.info("Preferred GLSL dialect: {}", preferred);
    }

    public static GlslDialect preferred() {
        if (preferred == null) throw new IllegalStateException("GlslDialect.init() has not run");
        return preferred;
    }
}
