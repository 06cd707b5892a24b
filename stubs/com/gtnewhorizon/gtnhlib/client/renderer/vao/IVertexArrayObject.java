// Stand-in for GTNHLib's vertex array object interface (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer.vao;

public interface IVertexArrayObject {
    /** Draws the uploaded geometry. */
    void render();

    /** Frees the GL buffers. */
    void delete();
}
