// Stand-in for GTNHLib's vertex format (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer.vertex;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/**
 * One vertex's layout, in this order: position (3 floats), texture (2 floats), colour (4 unsigned
 * bytes RGBA) and normal (3 floats), each present or not. Bound through the fixed-function client
 * arrays, so GLSL 120 reads gl_Vertex, gl_MultiTexCoord0, gl_Color and gl_Normal.
 */
public class VertexFormat {
    private final boolean texture;
    private final boolean color;
    private final boolean normal;
    private final int size;

    VertexFormat(boolean texture, boolean color, boolean normal) {
        this.texture = texture;
        this.color = color;
        this.normal = normal;
        this.size = 12 + (texture ? 8 : 0) + (color ? 4 : 0) + (normal ? 12 : 0);
    }

    /** Bytes per vertex. */
    public int getVertexSize() {
        return size;
    }

    /** Points the client arrays into the bound GL_ARRAY_BUFFER, starting at the given byte offset. */
    public void setupBufferState(long baseOffset) {
        long offset = baseOffset;
        GL11.glVertexPointer(3, GL11.GL_FLOAT, size, offset);
        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        offset += 12;
        if (texture) {
            GL13.glClientActiveTexture(GL13.GL_TEXTURE0);
            GL11.glTexCoordPointer(2, GL11.GL_FLOAT, size, offset);
            GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            offset += 8;
        }
        if (color) {
            GL11.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, size, offset);
            GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
            offset += 4;
        }
        if (normal) {
            GL11.glNormalPointer(GL11.GL_FLOAT, size, offset);
            GL11.glEnableClientState(GL11.GL_NORMAL_ARRAY);
        }
    }

    /** Disables the client arrays setupBufferState enabled. */
    public void clearBufferState() {
        GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        if (texture) {
            GL13.glClientActiveTexture(GL13.GL_TEXTURE0);
            GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        }
        if (color) {
            GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
        }
        if (normal) {
            GL11.glDisableClientState(GL11.GL_NORMAL_ARRAY);
        }
    }

    /**
     * Writes one vertex at the buffer's position, only the elements this format holds. The colour
     * is ARGB and goes out as the bytes R, G, B, A; floats go out in the buffer's byte order.
     */
    public void writeVertex(ByteBuffer out, float x, float y, float z, float u, float v, int argb,
                            float nx, float ny, float nz) {
        out.putFloat(x).putFloat(y).putFloat(z);
        if (texture) {
            out.putFloat(u).putFloat(v);
        }
        if (color) {
            out.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
        }
        if (normal) {
            out.putFloat(nx).putFloat(ny).putFloat(nz);
        }
    }
}
