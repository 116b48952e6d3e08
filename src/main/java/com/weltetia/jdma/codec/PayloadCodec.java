/*
 * Sending runs compress and then encodeToString; reading runs decodeToBytes and then decompress,
 * the exact reverse. readAll drains the gzip stream for decompress and also takes any other
 * stream. Each static method works alone with no shared state, so the class has only a private
 * constructor.
 */
package com.weltetia.jdma.codec;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Request and answer bodies of the traffic-map overlay: gzip-compressed, then Base64 text.
 * Decoding and decompressing give null for input they cannot read.
 */
public final class PayloadCodec {
    private PayloadCodec() {
    }

    public static String encodeToString(byte[] bytes) {
        // NO_WRAP keeps the Base64 text on one line with no trailing newline; null bytes give
        // null.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeToBytes(String text) {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] compress(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream is closed by the try before out is read, because closing writes the gzip
        // trailer; reading out inside the try would give truncated data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] bytes) {
        try {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads at most 4096 bytes per call, so a 10000-byte body takes at least three reads,
            // for example 4096, 4096 and 1808.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
