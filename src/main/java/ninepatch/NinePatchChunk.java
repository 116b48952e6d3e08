package ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * A nine-patch chunk built in code: the stretchable spans along x and y and the content padding,
 * written out in the serialized chunk layout NinePatch and NinePatchDrawable read.
 */
public class NinePatchChunk {
    /** Colour hint meaning "draw this region from the bitmap". */
    private static final int NO_COLOR = 0x00000001;

    public ArrayList<StretchDivision> xDivs = new ArrayList<>();
    public ArrayList<StretchDivision> yDivs = new ArrayList<>();
    public Rect padding = new Rect();

    /** A chunk with no stretchable spans and no padding. */
    public static NinePatchChunk createEmptyChunk() {
        return new NinePatchChunk();
    }

    /**
     * Layout: deserialized flag, x div count, y div count, colour count (one byte each); the x/y div
     * offsets (unused, 0); padding left, right, top, bottom; the colour offset (unused, 0); the x
     * divs, the y divs, then one NO_COLOR per region.
     */
    public byte[] toBytes() {
        int xCount = xDivs.size() * 2;
        int yCount = yDivs.size() * 2;
        int colorCount = (xCount + 1) * (yCount + 1);
        ByteBuffer buffer = ByteBuffer.allocate(4 + 7 * 4 + (xCount + yCount + colorCount) * 4)
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xCount);
        buffer.put((byte) yCount);
        buffer.put((byte) colorCount);
        buffer.putInt(0);
        buffer.putInt(0);
        Rect p = padding != null ? padding : new Rect();
        buffer.putInt(p.left);
        buffer.putInt(p.right);
        buffer.putInt(p.top);
        buffer.putInt(p.bottom);
        buffer.putInt(0);
        for (StretchDivision div : xDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (StretchDivision div : yDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (int i = 0; i < colorCount; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
