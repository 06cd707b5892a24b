// Stand-in for GTNHLib's default vertex formats (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEXTURE = new VertexFormat(true, false, false);
    public static final VertexFormat POSITION_TEXTURE_NORMAL = new VertexFormat(true, false, true);
    public static final VertexFormat POSITION_TEXTURE_COLOR_NORMAL = new VertexFormat(true, true, true);
    public static final VertexFormat POSITION_COLOR = new VertexFormat(false, true, false);
    public static final VertexFormat POSITION_TEXTURE_COLOR = new VertexFormat(true, true, false);

    private DefaultVertexFormat() {
    }
}
