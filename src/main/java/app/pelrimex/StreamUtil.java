/*
 * Reads an entire file stream into memory and decodes it as UTF-8 text.
 */
package app.pelrimex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class StreamUtil {

    /**
     * 读取Stream到字符串（文件）
     */
    public static String readStreamToString(FileInputStream inputStream) throws IOException {
        // 16 KB is only the starting capacity of the in-memory buffer, which grows as needed; 4 KB
        // is the read chunk.
        final int BUFFER_SIZE = 1024 * 16;
        final int IO_BUFFER_SIZE = 1024 * 4;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(BUFFER_SIZE);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);

        byte[] outCache = new byte[IO_BUFFER_SIZE];
        int size;
        try {
            while ((size = bufferedInputStream.read(outCache)) != -1) {
                bufferedOutputStream.write(outCache, 0, size);
            }
            bufferedOutputStream.flush();
        } catch (IOException e) {
            // The IOException is rethrown wrapped, with the original kept as its cause.
            throw new IOException(e);
        } finally {
            bufferedOutputStream.close();
            // Closing the buffered reader also closes the FileInputStream passed in.
            bufferedInputStream.close();
        }
        byteArrayOutputStream.close();
        final String utf8 = "UTF-8";
        // Decoding happens once over all the bytes, so a multi-byte character split across read
        // chunks still decodes correctly.
        return byteArrayOutputStream.toString(utf8);
    }
}
