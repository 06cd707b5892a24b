// Stand-in for GTNHLib's capturing tessellator (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import com.gtnewhorizon.gtnhlib.client.renderer.vao.IVertexArrayObject;
import com.gtnewhorizon.gtnhlib.client.renderer.vao.IndexBuffer;
import com.gtnewhorizon.gtnhlib.client.renderer.vao.MutableVAO;
import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat;
import net.minecraft.client.renderer.Tessellator;
import org.lwjgl.BufferUtils;

/**
 * A tessellator that captures instead of drawing: each draw finishes the batch since the last
 * start into the capture, until allocateToVBO writes the captured vertices out in its format and resets.
 */
public class DirectTessellator extends Tessellator {
    private final VertexFormat format;
    /** Vertices of the finished batches; those after it belong to the open batch. */
    private int captured;

    DirectTessellator(VertexFormat format) {
        this.format = format;
    }

    /** Starts a batch, keeping the finished ones. */
    @Override
    public void func_78382_b() {
        vertexCount = captured;
    }

    /** Draws nothing: finishes the batch into the capture; returns its vertex count times 32. */
    @Override
    public int func_78381_a() {
        int count = vertexCount - captured;
        captured = vertexCount;
        return count * 32;
    }

    public boolean isEmpty() {
        return captured == 0;
    }

    /**
     * Uploads the captured vertices into the VAO (a MutableVAO) and two triangles per quad
     * (0, 1, 2 and 0, 2, 3) into the index buffer, then resets.
     */
    public void allocateToVBO(IVertexArrayObject vao, IndexBuffer ebo) {
        ByteBuffer vertices = BufferUtils.createByteBuffer(captured * format.getVertexSize());
        for (int i = 0; i < captured; i++) {
            format.writeVertex(vertices,
                    (float) positions[3 * i], (float) positions[3 * i + 1], (float) positions[3 * i + 2],
                    (float) texCoords[2 * i], (float) texCoords[2 * i + 1],
                    colors[i],
                    normals[3 * i], normals[3 * i + 1], normals[3 * i + 2]);
        }
        vertices.flip();

        int quads = captured / 4;
        IntBuffer indices = BufferUtils.createIntBuffer(quads * 6);
        for (int quad = 0; quad < quads; quad++) {
            int base = quad * 4;
            indices.put(base).put(base + 1).put(base + 2);
            indices.put(base).put(base + 2).put(base + 3);
        }
        indices.flip();

        ((MutableVAO) vao).upload(vertices);
        ebo.upload(indices);
        reset();
    }

    void discard() {
        reset();
    }

    @Override
    protected void reset() {
        super.reset();
        captured = 0;
    }
}
