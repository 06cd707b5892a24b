// Stand-in for GTNHLib's framebuffer (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer.postprocessing;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/** A framebuffer object with one RGBA8 colour texture; flag 8 filters that texture linearly. */
public class CustomFramebuffer {
    private static final int LINEAR = 8;

    public int framebufferTexture = -1;
    public int framebufferWidth;
    public int framebufferHeight;

    private int framebufferObject = -1;
    private final int flags;

    public CustomFramebuffer(int flags) {
        this.flags = flags;
    }

    /** (Re)creates the framebuffer at the given size, binds it and sets the viewport to it. */
    public void createBindFramebuffer(int width, int height) {
        checkDeleteFramebuffer();
        framebufferWidth = width;
        framebufferHeight = height;

        int filter = (flags & LINEAR) != 0 ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        framebufferTexture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, framebufferTexture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);

        framebufferObject = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebufferObject);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D, framebufferTexture, 0);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            checkDeleteFramebuffer();
            throw new IllegalStateException("Framebuffer " + width + "x" + height
                    + " is incomplete, status 0x" + Integer.toHexString(status));
        }
        GL11.glViewport(0, 0, width, height);
    }

    /** Binds the framebuffer (and its viewport if asked) and clears its colour to (0, 0, 0, 0). */
    public void clearBindFramebuffer(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebufferObject);
        if (setViewport) {
            GL11.glViewport(0, 0, framebufferWidth, framebufferHeight);
        }
        GL11.glClearColor(0, 0, 0, 0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
    }

    /** Deletes the texture and framebuffer, if any, binding the default framebuffer first. */
    public void checkDeleteFramebuffer() {
        if (framebufferObject == -1 && framebufferTexture == -1) return;
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (framebufferTexture != -1) {
            GL11.glDeleteTextures(framebufferTexture);
            framebufferTexture = -1;
        }
        if (framebufferObject != -1) {
            GL30.glDeleteFramebuffers(framebufferObject);
            framebufferObject = -1;
        }
        framebufferWidth = 0;
        framebufferHeight = 0;
    }
}
