// Stand-in for GTNHLib's tessellator manager (library), written for this mod's calls only.
package com.gtnewhorizon.gtnhlib.client.renderer;

import java.util.ArrayDeque;
import java.util.Deque;

import com.gtnewhorizon.gtnhlib.client.renderer.vertex.VertexFormat;

public class TessellatorManager {
    /** The open captures, innermost first. */
    private static final Deque<DirectTessellator> CAPTURES = new ArrayDeque<>();

    private TessellatorManager() {
    }

    /** Starts a capture and returns a fresh capturing tessellator for the format. */
    public static DirectTessellator startCapturingDirect(VertexFormat format) {
        DirectTessellator tessellator = new DirectTessellator(format);
        CAPTURES.push(tessellator);
        return tessellator;
    }

    /** Ends the innermost capture, dropping whatever it still holds. */
    public static void stopCapturingDirect() {
        DirectTessellator tessellator = CAPTURES.poll();
        if (tessellator != null) {
            tessellator.discard();
        }
    }
}
