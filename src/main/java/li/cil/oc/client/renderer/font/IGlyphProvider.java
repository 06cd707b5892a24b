/*
 * Hands out glyph bitmaps by character code, all sharing one reported width and height.
 */
package li.cil.oc.client.renderer.font;

import java.nio.ByteBuffer;

public interface IGlyphProvider {
    void initialize();

    ByteBuffer getGlyph(int charCode);

    boolean hasGlyph(int charCode);

    int getGlyphWidth();

    int getGlyphHeight();
}
