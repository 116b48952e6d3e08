/*
 * Byte array with a cursor: reads and writes of little-endian ints, shorts and longs, raw bytes
 * and UTF-8 strings move position, while the At methods take an explicit index and leave position
 * alone. No bounds are checked beyond the array's own, so a writer must size the array first, e.g.
 * with utf8Length for strings. readString needs the caller to pass the encoded byte length, then
 * decodes long strings through String and short ones through decodeUtf8, which reuses charBuffer;
 * decodeUtf8 is synchronized because that scratch array is shared.
 */
package io.daltaza;

import java.nio.charset.StandardCharsets;

public final class Utf8Buffer {
	public byte[] bytes;
	/**
	 * Index of the next byte to read or write.
	 */
	public int position;

	/**
	 * Scratch array for decodeUtf8, created on first use and replaced when too small.
	 */
	public char[] charBuffer = null;

	public Utf8Buffer(byte[] buffer, int position) {
		bytes = buffer;
		this.position = position;
	}

	public Utf8Buffer(int capacity) {
		this(new byte[capacity], 0);
	}

	public int readInt() {
		final byte[] buffer = bytes;
		final int p = position;
		// 每读一个 byte，相当于 ++position，小端序读取
		int i = buffer[p] & 0xFF;
		// Each step also stores the index in position, so if the array ends mid-read the exception
		// leaves position at the index that failed.
		i |= (buffer[position = p + 1] & 0xFF) << 8;
		i |= (buffer[position = p + 2] & 0xFF) << 16;
		// The top byte is not masked: its sign fills bits 24 to 31 exactly as a signed int needs,
		// so bytes FF FF FF FF give -1.
		i |= buffer[position = p + 3] << 24;
		position = p + 4;
		return i;
	}

	public void writeInt(int val) {
		final byte[] buffer = bytes;
		final int p = position;
		// 每写一个 byte，相当于 ++position，小端序写入
		buffer[p] = (byte) val;
		buffer[position = p + 1] = (byte) (val >> 8);
		buffer[position = p + 2] = (byte) (val >> 16);
		buffer[position = p + 3] = (byte) (val >> 24);
		position = p + 4;
	}

	// 在指定位置以小端序写入，不移动 position
	public void writeIntAt(int index, int val) {
		final byte[] buffer = bytes;
		buffer[index] = (byte) val;
		buffer[index + 1] = (byte) (val >> 8);
		buffer[index + 2] = (byte) (val >> 16);
		buffer[index + 3] = (byte) (val >> 24);
	}

	public void writeBytes(byte[] byteVector) {
		// An empty array leaves position unchanged; if fewer than len bytes remain after position,
		// arraycopy throws and position is not moved.
		final int len = byteVector.length;
		if (len > 0) {
			// bytes 是目的地，byteVector 是起点
			System.arraycopy(byteVector, 0, bytes, position, len);
			position += len;
		}
	}

	public void writeByte(byte b) {
		bytes[position++] = b; // 先赋值，再自增 1
	}

	public long readLong() {
		long l = readLongAt(position); // 先从本 Buffer 中读取，该标记位置
		position += 8; // 然后位置后移
		return l;
	}

	public long readLongAt(int pos) {
		byte[] buffer = bytes;
		long l = buffer[pos] & 0xFF;
		// Bytes 0 to 2 are masked and shifted as ints; the result stays below 2^24, so widening to
		// long adds no sign bits.
		l |= (buffer[pos + 1] & 0xFF) << 8;
		l |= (buffer[pos + 2] & 0xFF) << 16;
		// From byte 3 the mask is a long, since an int shifted by 24 could turn negative and
		// sign-extend when widened.
		l |= (buffer[pos + 3] & 0xFFL) << 24;
		l |= (buffer[pos + 4] & 0xFFL) << 32;
		l |= (buffer[pos + 5] & 0xFFL) << 40;
		l |= (buffer[pos + 6] & 0xFFL) << 48;
		// The last byte is cast without a mask, so its sign lands in bit 63 and the result reads
		// as a signed long.
		l |= ((long) buffer[pos + 7]) << 56;
		return l;
	}

	// 小端序写入
	public void writeLongAt(int writePosition, long val) {
		byte[] buffer = bytes;
		buffer[writePosition] = (byte) val;
		buffer[writePosition + 1] = (byte) (val >> 8);
		buffer[writePosition + 2] = (byte) (val >> 16);
		buffer[writePosition + 3] = (byte) (val >> 24);
		buffer[writePosition + 4] = (byte) (val >> 32);
		buffer[writePosition + 5] = (byte) (val >> 40);
		buffer[writePosition + 6] = (byte) (val >> 48);
		buffer[writePosition + 7] = (byte) (val >> 56);
	}

	/**
	 * XORs the region as little-endian 8-byte words, folds leftover bytes into the low end, then
	 * rotates left by 8 times (offset mod 8) bits. Example: offset 3 and length 10 read one long
	 * at 3, then bytes 11 and 12 into bits 0 to 15, and rotate by 24.
	 */
	public long hashRegion(int offset, int length) {
		if (length <= 0) {
			// Empty or negative length hashes to 0.
			return 0;
		}
		long hash = 0;
		final int remainder = length & 7; // 字节数对 8 字节的余数
		//xor to hash
		int i, fromPosition;
		for (fromPosition = offset, i = 0; i < (length >> 3); i++, fromPosition += 8) {
			hash ^= this.readLongAt(fromPosition);
		}
		// 读一下余数
		for (i = 0; i < (remainder << 3); ) {
			hash ^= ((long) bytes[fromPosition++] & 0xFF) << i;
			//location to next byte
			i += 8;
		}
		i = (offset & 7) << 3;
		// 64 minus i is the complementary shift, so the two halves together rotate hash left by i
		// bits.
		return (i == 0) ? hash : (hash << i) | (hash >>> ((1 << 6) - i));
	}

	/**
	 * Reads two bytes little-endian and narrows to short, so FF FF gives -1 and position moves by
	 * 2.
	 */
	public short readShort() {
		final byte[] buffer = bytes;
		final int p = position;
		// 每读一个 byte，相当于 ++position，小端序读取
		int i = buffer[p] & 0xFF;
		i |= (buffer[position = p + 1] & 0xFF) << 8;
		position = p + 2;
		return (short) i;
	}

	// 可以尝试写入 null，或者空字符串，不会发生任何效果
	public void writeString(String string) {
		if ((string == null) || (string.isEmpty())) {
			return;
		}
		final byte[] buffer = bytes;
		// Works on a local index and stores position only at the end, so an exception partway
		// leaves position unchanged; the array needs room for utf8Length(string) bytes.
		int p = position;
		char c;
		for (int i = 0, length = string.length(); i < length; ) {
			c = string.charAt(i++);
			if (c < 0x80) { // 单字节
				buffer[p++] = (byte) c;
			} else if (c < 0x800) {
				// Two bytes for chars 0x80 to 0x7FF, e.g. 0xE9 becomes 0xC3 0xA9.
				buffer[p++] = (byte) (0xC0 | (c >>> 6));
				buffer[p++] = (byte) (0x80 | (c & 0x3F));
			} else if ((c < Character.MIN_SURROGATE) || (c > Character.MAX_SURROGATE)) {
				// Three bytes for the rest of the range outside surrogates, e.g. 0x4E2D becomes
				// 0xE4 0xB8 0xAD.
				buffer[p++] = (byte) (0xE0 | (c >>> 12));
				buffer[p++] = (byte) (0x80 | ((c >>> 6) & 0x3F));
				buffer[p++] = (byte) (0x80 | (c & 0x3F));
			} else { // 剩下的是：>= MIN_SURROGATE && <= MAX_SURROGATE
				// Surrogate Pair 合起来才是一个完整字符，要用 4 个字节
				int codePoint = Character.toCodePoint(c, string.charAt(i++));
				// 起始的四字节标志位是：11110
				buffer[p++] = (byte) ((codePoint >>> 18) | 0xF0);
				// A high surrogate as the last char makes the charAt above throw, before position
				// has moved.
				buffer[p++] = (byte) (((codePoint >>> 12) & 0x3F) | 0x80);
				buffer[p++] = (byte) (((codePoint >>> 6) & 0x3F) | 0x80);
				buffer[p++] = (byte) ((codePoint & 0x3F) | 0x80);
			}
		}
		position = p;
	}

	// charBuffer 是延迟实例化的，不会在构造 Utf8Buffer 的时候实例化
	public String readString(int v) {
		// A negative length means null and 0 means empty; neither moves position.
		if (v < 0) {
			return null;
		} else if (v == 0) {
			return "";
		}
		final String ret;
		if (v > 2048) { // 长字符串直接交给 String 解码
			ret = new String(bytes, position, v, StandardCharsets.UTF_8);
		} else {
			ret = decodeUtf8(position, v, bytes);
		}
		// Position advances by the byte count v, not by the number of chars decoded.
		position += v;
		return ret;
	}

	/**
	 * 将 buffer 中从 offset 开始的 size 个字节按 UTF-8 解码，复用 charBuffer 作为缓冲区。
	 * 遇到非法编码时抛出 IllegalArgumentException。
	 */
	public synchronized String decodeUtf8(int offset, int size, byte[] buffer) {
		char[] chars = charBuffer;
		if (chars == null) {
			// A UTF-8 byte never yields more than one char, so size chars are always enough; first
			// use picks 256 or 2048.
			if (size <= 256) {
				chars = new char[256];
			} else {
				chars = new char[2048];
			}
			charBuffer = chars;
		} else if (chars.length < size) { //需要更大的空间
			// Growing always jumps to 2048, which covers any size readString sends here, since it
			// passes at most 2048.
			chars = new char[2048];
			charBuffer = chars;
		}
		int b0, b1, codePoint; // byte
		int limit = offset + size;
		int writeOfs = 0;
		while (offset < limit) {
			b0 = buffer[offset++]; // 先获取
			// Bytes are signed: 0x00 to 0x7F are non-negative and every lead or trail byte is
			// negative.
			if (b0 >= 0) { // 单字节 ASCII
				chars[writeOfs++] = (char) b0;
				continue; // 没有后续的字节需要解码
			}
			if (b0 < (byte) 0xE0) { // 110xxxxx，xxxxx 是有效负载
				b1 = buffer[offset++]; // 尝试后续字节
				// Signed compares: b0 below (byte) 0xC2 also catches a stray trail byte 0x80 to
				// 0xBF used as a lead, and b1 above (byte) 0xBF means b1 is not of the form
				// 10xxxxxx.
				if ((b0 < (byte) 0xC2) // 禁止过长编码（C0、C1）
						|| (b1 > (byte) 0xBF)) { // 尾字节必须为 10xxxxxx
					throw new IllegalArgumentException("Invalid String");
				}
				chars[writeOfs++] = (char) (((b0 & 0x1F) << 6) | (b1 & 0x3F));
			} else if (b0 < (byte) 0xF0) {
				// 三字节的
				b1 = buffer[offset++];
				byte b2 = buffer[offset++];
				// A lead of 0xE0 needs b1 of at least 0xA0 to reject overlong forms, and a lead of
				// 0xED needs b1 below 0xA0 to reject encoded surrogates 0xD800 to 0xDFFF.
				if (((b0 == (byte) 0xE0) && (b1 < (byte) 0xA0)) // 判断码点是否合理
						|| ((b0 == (byte) 0xED) && (b1 >= (byte) 0xA0)) // 判断是否合理
						|| (b1 > (byte) 0xBF) || (b2 > (byte) 0xBF)) {
					throw new IllegalArgumentException("Invalid String");
				}
				chars[writeOfs++] = (char) (((b0 & 0x0F) << 12) | ((b1 & 0x3F) << 6) | (b2 & 0x3F));
			} else {
				// 四字节的 11110xxx，3 个尾随字节的前缀都必须是 10xxxxxx
				b1 = buffer[offset++];
				byte b2 = buffer[offset++];
				byte b3 = buffer[offset++];
				// The shifted sum is nonzero when the lead and first trail give a code point below
				// 0x10000 or above 0x10FFFF, and also for leads 0xF5 and up.
				if ((b1 > (byte) 0xBF) || ((b0 << 28) + (b1 + 0x70)) >> 30 != 0
						|| b2 > (byte) 0xBF || b3 > (byte) 0xBF) {
					throw new IllegalArgumentException("Invalid String");
				}
				// 恢复码点
				codePoint =
						((b0 & 0x07) << 18)
								| ((b1 & 0x3F) << 12)
								| ((b2 & 0x3F) << 6)
								| (b3 & 0x3F);
				// 拆分为高低两个代理字符
				chars[writeOfs++] =
						(char) ((codePoint >>> 10) + (Character.MIN_HIGH_SURROGATE - (Character.MIN_SUPPLEMENTARY_CODE_POINT >>> 10)));
				// With the line above, high = (cp >>> 10) + 0xD7C0 and low = 0xDC00 + the low 10
				// bits; e.g. 0x1F600 gives 0xD83D 0xDE00.
				chars[writeOfs++] = (char) ((codePoint & 0x03FF) + Character.MIN_LOW_SURROGATE);
			}
		}
		// 末尾的多字节字符不完整
		if (offset > limit) {
			// A cut-off sequence at the very end of the array throws
			// ArrayIndexOutOfBoundsException in the reads above instead of reaching here.
			throw new IllegalArgumentException("Invalid String");
		}
		return new String(chars, 0, writeOfs);
	}


	/**
	 * 计算字符串按 UTF-8 编码后的字节数，代理字符按 4 字节计并跳过下一个字符。
	 */
	public static int utf8Length(String str) {
		int len = str.length();
		int L = 0;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c < 0x80) {
				L++;
			} else if (c < 0x800) {
				L += 2;
			} else if ((c >= 0xD800) && (c <= 0xDFFF)) {
				L += 4;
				i++;
			} else {
				L += 3;
			}
		}
		// For example "aé中" gives 1 + 2 + 3 = 6.
		return L;
	}
}
