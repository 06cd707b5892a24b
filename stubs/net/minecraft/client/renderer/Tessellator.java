// Stand-in for Minecraft's tessellator (host program), written for this mod's calls only.
package net.minecraft.client.renderer;

import java.util.Arrays;

import org.lwjgl.opengl.GL11;

/**
 * Collects quads and draws them immediately. Colours are kept as ARGB ints. Vertices added
 * before a colour, normal or UV was set carry the defaults: opaque white, (0, 0, 1) and (0, 0).
 */
public class Tessellator {
    /** The shared instance, drawing immediately. */
    public static final Tessellator field_78398_a = new Tessellator();

    private static final int DEFAULT_COLOR = 0xFFFFFFFF;

    protected int vertexCount;
    /** x, y, z per vertex. */
    protected double[] positions = new double[3 * 64];
    /** u, v per vertex. */
    protected double[] texCoords = new double[2 * 64];
    /** ARGB per vertex. */
    protected int[] colors = new int[64];
    /** nx, ny, nz per vertex. */
    protected float[] normals = new float[3 * 64];
    protected boolean hasTexture;
    protected boolean hasColor;
    protected boolean hasNormal;

    private double u;
    private double v;
    private int color = DEFAULT_COLOR;
    private float normalX;
    private float normalY;
    private float normalZ = 1;

    protected Tessellator() {
    }

    /** Starts a batch of quads. */
    public void func_78382_b() {
        reset();
    }

    public void func_78377_a(double x, double y, double z) {
        int i = vertexCount;
        if (i == colors.length) {
            int capacity = i * 2;
            positions = Arrays.copyOf(positions, 3 * capacity);
            texCoords = Arrays.copyOf(texCoords, 2 * capacity);
            colors = Arrays.copyOf(colors, capacity);
            normals = Arrays.copyOf(normals, 3 * capacity);
        }
        positions[3 * i] = x;
        positions[3 * i + 1] = y;
        positions[3 * i + 2] = z;
        texCoords[2 * i] = u;
        texCoords[2 * i + 1] = v;
        colors[i] = color;
        normals[3 * i] = normalX;
        normals[3 * i + 1] = normalY;
        normals[3 * i + 2] = normalZ;
        vertexCount = i + 1;
    }

    public void func_78374_a(double x, double y, double z, double u, double v) {
        this.u = u;
        this.v = v;
        hasTexture = true;
        func_78377_a(x, y, z);
    }

    /** Opaque colour 0xRRGGBB for the following vertices. */
    public void func_78378_d(int rgb) {
        color = 0xFF000000 | (rgb & 0xFFFFFF);
        hasColor = true;
    }

    public void func_78375_b(float nx, float ny, float nz) {
        normalX = nx;
        normalY = ny;
        normalZ = nz;
        hasNormal = true;
    }

    /** Draws the collected quads and resets; returns the vertex count times 32. */
    public int func_78381_a() {
        int count = vertexCount;
        if (count > 0) {
            GL11.glBegin(GL11.GL_QUADS);
            for (int i = 0; i < count; i++) {
                if (hasTexture) {
                    GL11.glTexCoord2f((float) texCoords[2 * i], (float) texCoords[2 * i + 1]);
                }
                if (hasColor) {
                    int c = colors[i];
                    GL11.glColor4ub((byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (c >>> 24));
                }
                if (hasNormal) {
                    GL11.glNormal3f(normals[3 * i], normals[3 * i + 1], normals[3 * i + 2]);
                }
                GL11.glVertex3d(positions[3 * i], positions[3 * i + 1], positions[3 * i + 2]);
            }
            GL11.glEnd();
        }
        reset();
        return count * 32;
    }

    /** Forgets the collected vertices and the current UV, colour and normal. */
    protected void reset() {
        vertexCount = 0;
        hasTexture = false;
        hasColor = false;
        hasNormal = false;
        u = 0;
        v = 0;
        color = DEFAULT_COLOR;
        normalX = 0;
        normalY = 0;
        normalZ = 1;
    }
}
