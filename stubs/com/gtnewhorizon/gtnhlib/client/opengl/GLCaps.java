// Stand-in for GTNHLib's GL capability checks (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.opengl;

import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

public class GLCaps {
    /** Framebuffer object entry points. */
    public static final FBOFunctions FBO = new FBOFunctions();

    private GLCaps() {
    }

    /** Whether the current context has GL 3.0 or ARB_framebuffer_object. */
    public static boolean fboSupported() {
        ContextCapabilities caps = GLContext.getCapabilities();
        return caps.OpenGL30 || caps.GL_ARB_framebuffer_object;
    }

    public static final class FBOFunctions {
        private FBOFunctions() {
        }

        public void glBindFramebuffer(int target, int framebuffer) {
            GL30.glBindFramebuffer(target, framebuffer);
        }
    }
}
