package digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Digests (MD5 as lowercase hex), gzip packing of payloads and small file and text helpers.
 */
public final class FileDigest {

    private FileDigest() {
    }

    /** MD5 of the bytes as 32 lowercase hex digits; null for null input. */
    public static String digest(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** MD5 of the UTF-8 bytes of the text. */
    public static String commonDigest(String text) {
        return text == null ? null : digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Gzip-compresses the bytes. */
    public static byte[] pack(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /** Reverses {@link #pack(byte[])}. */
    public static byte[] unpack(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return readAll(in);
        }
    }

    /** The whole file as UTF-8 text. */
    public static String readFileString(String path) throws IOException {
        try (InputStream in = new FileInputStream(new File(path))) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** True for a non-empty string of the digits 0-9 only. */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
