// Stand-in for GTNHLib's VAO factory (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer.vao;

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat;

public class VAOManager {
    private VAOManager() {
    }

    /** A MutableVAO drawing in drawMode (4 = GL_TRIANGLES) through the given index buffer. */
    public static IVertexArrayObject createMutableVAO(VertexFormat format, int drawMode, IndexBuffer ebo) {
        return new MutableVAO(format, drawMode, ebo);
    }
}
