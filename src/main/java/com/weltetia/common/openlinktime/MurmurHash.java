/*
 * Hashes a string's UTF-8 bytes with 32-bit MurmurHash3 and maps the hash into a bucket. rate
 * always calls hash32 with seed 0, so a given key lands in the same bucket every time.
 */
package com.weltetia.common.openlinktime;

import java.nio.charset.StandardCharsets;

/** MurmurHash3 (32-bit) of a string, used to put a device into a stable bucket. */
public final class MurmurHash {

    private MurmurHash() {
    }

    /** The bucket of {@code key} among {@code buckets}, from 0 to buckets - 1. */
    public static int rate(String key, int buckets) {
        // Masking the sign bit keeps the value non-negative before the modulo. A hash of -1
        // becomes 2147483647, which gives bucket 47 of 100. buckets must be above 0, or the modulo
        // throws.
        return (hash32(key.getBytes(StandardCharsets.UTF_8), 0) & 0x7fffffff) % buckets;
    }

    public static int hash32(byte[] data, int seed) {
        final int c1 = 0xcc9e2d51;
        final int c2 = 0x1b873593;
        int h = seed;
        int len = data.length;
        int blocks = len / 4;
        // Each full 4-byte block is read little-endian, with the first byte lowest, and mixed into
        // h.
        for (int i = 0; i < blocks; i++) {
            int k = (data[i * 4] & 0xff) | ((data[i * 4 + 1] & 0xff) << 8)
                    | ((data[i * 4 + 2] & 0xff) << 16) | ((data[i * 4 + 3] & 0xff) << 24);
            k *= c1;
            k = Integer.rotateLeft(k, 15);
            k *= c2;
            h ^= k;
            h = Integer.rotateLeft(h, 13);
            h = h * 5 + 0xe6546b64;
        }
        // The 1 to 3 bytes left after the blocks. The cases fall through, so with 7 bytes (len & 3
        // is 3) bytes 6, 5 and 4 all go into k before it is mixed once.
        int k = 0;
        int tail = blocks * 4;
        switch (len & 3) {
            case 3:
                k ^= (data[tail + 2] & 0xff) << 16;
            case 2:
                k ^= (data[tail + 1] & 0xff) << 8;
            case 1:
                k ^= data[tail] & 0xff;
                k *= c1;
                k = Integer.rotateLeft(k, 15);
                k *= c2;
                h ^= k;
            default:
                break;
        }
        // Final mix: the length, shifts and multiplies spread every input bit over the whole
        // result.
        h ^= len;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }
}
