/*
 * Stand-in for the security SDK's device-property reader (com.jd.stat.common.kit.devproperties):
 * the native side that fills property buffers is not in this build. A buffer holds the given
 * number of bytes of NUL-separated "name=value" UTF-8 entries; the readers take entries out of it.
 */
package com.jd.stat.common.kit.devproperties;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PropertyBufferReader {

    /** Hears a filled property buffer and the number of bytes in it. */
    public interface BufferCallback {
        void onBuffer(ByteBuffer buffer, int length);
    }

    private PropertyBufferReader() {
    }

    /** Adds the buffer's entries to the list. */
    public static void readIntoList(ArrayList list, ByteBuffer buffer, int length) {
        list.addAll(entries(buffer, length));
    }

    /** Adds the number of the buffer's entries to the counter. */
    public static void readIntoCounter(AtomicInteger counter, ByteBuffer buffer, int length) {
        counter.addAndGet(entries(buffer, length).size());
    }

    private static List<String> entries(ByteBuffer buffer, int length) {
        List<String> result = new ArrayList<>();
        if (buffer == null || length <= 0) {
            return result;
        }
        ByteBuffer view = buffer.duplicate();
        int end = Math.min(view.limit(), view.position() + length);
        int start = view.position();
        for (int i = start; i <= end; i++) {
            if (i == end || view.get(i) == 0) {
                if (i > start) {
                    byte[] bytes = new byte[i - start];
                    for (int j = start; j < i; j++) {
                        bytes[j - start] = view.get(j);
                    }
                    result.add(new String(bytes, StandardCharsets.UTF_8));
                }
                start = i + 1;
            }
        }
        return result;
    }
}
