// Stand-in for GTNHLib's index buffer (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer.vao;

import java.nio.IntBuffer;

import org.lwjgl.opengl.GL15;

/** A GL element buffer of int indices, generated on first upload. */
public class IndexBuffer {
    private int buffer;
    private int count;

    public IndexBuffer() {
    }

    /** Replaces the indices with the buffer's remaining ints. */
    public void upload(IntBuffer indices) {
        if (buffer == 0) {
            buffer = GL15.glGenBuffers();
        }
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, buffer);
        GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indices, GL15.GL_STATIC_DRAW);
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
        count = indices.remaining();
    }

    public void delete() {
        if (buffer != 0) {
            GL15.glDeleteBuffers(buffer);
            buffer = 0;
        }
        count = 0;
    }

    int count() {
        return count;
    }

    void bind() {
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, buffer);
    }
}
