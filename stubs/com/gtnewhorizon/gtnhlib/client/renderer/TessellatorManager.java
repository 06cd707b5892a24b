// Stand-in for GTNHLib's tessellator manager (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer;

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat;

public class TessellatorManager {
    /** The open capture; captures do not nest. */
    private static DirectTessellator capture;

    private TessellatorManager() {
    }

    /** Starts a capture and returns a fresh capturing tessellator for the format. */
    public static DirectTessellator startCapturingDirect(VertexFormat format) {
        capture = new DirectTessellator(format);
        return capture;
    }

    /** Ends the capture, dropping whatever it still holds. */
    public static void stopCapturingDirect() {
        capture.discard();
        capture = null;
    }
}
