// Stand-in for GTNHLib's mutable vertex array object (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer.vao;

import java.nio.ByteBuffer;

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;

/** A vertex buffer in a format, drawn through an index buffer; the vertices can be replaced. */
public class MutableVAO implements IVertexArrayObject {
    private final VertexFormat format;
    private final int drawMode;
    private final IndexBuffer ebo;
    private int vbo;

    MutableVAO(VertexFormat format, int drawMode, IndexBuffer ebo) {
        this.format = format;
        this.drawMode = drawMode;
        this.ebo = ebo;
    }

    /** Replaces the vertex data with the buffer's remaining bytes, laid out in this VAO's format. */
    public void upload(ByteBuffer vertices) {
        if (vbo == 0) {
            vbo = GL15.glGenBuffers();
        }
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertices, GL15.GL_STATIC_DRAW);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void render() {
        int count = ebo.count();
        if (count == 0) return;
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        ebo.bind();
        format.setupBufferState(0L);
        GL11.glDrawElements(drawMode, count, GL11.GL_UNSIGNED_INT, 0L);
        format.clearBufferState();
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void delete() {
        if (vbo != 0) {
            GL15.glDeleteBuffers(vbo);
            vbo = 0;
        }
        ebo.delete();
    }
}
