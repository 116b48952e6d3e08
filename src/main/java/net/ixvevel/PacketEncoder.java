/*
 * Serialises userId, token and an optional extraData into one length-prefixed byte packet, trimmed
 * to the bytes actually written.
 */
package net.ixvevel;

import app.cashier.CashierUtils;
import app.cashier.StringUtil2;

public final class PacketEncoder {
	public String userId;
	public String token;
	public String extraData;

	// Each field is written as a 2-byte length followed by its content
	public final byte[] encode() {
		// All fields together with their prefixes must fit in 2048 bytes, and userId and token
		// must be non-null.
		byte[] buffer = new byte[2048];
		int offset = 0;
		// The prefixes for userId and token use the char count, while extraData uses its byte
		// length in the platform default charset.
		int length = this.userId.length();

		CashierUtils.writeShortLE(offset, length, buffer);
		offset += 2;
		CashierUtils.writeString(buffer, offset, offset + length, this.userId);
		offset += length;
		length = this.token.length();
		CashierUtils.writeShortLE(offset, length, buffer);
		offset += 2;
		CashierUtils.writeString(buffer, offset, offset + length, this.token);
		offset += length;

		if (StringUtil2.isNotBlank(this.extraData)) {
			byte[] bytes = null;
			if (StringUtil2.isNotBlank(this.extraData)) {
				bytes = this.extraData.getBytes();
			}

			length = bytes.length;
			CashierUtils.writeShortLE(offset, length, buffer);
			offset += 2;
			System.arraycopy(bytes, 0, buffer, offset, length);
			offset += length;
		}

		// Example: userId "ab", token "xyz" and no extraData give 2+2+2+3 = 9 bytes.
		byte[] packet = new byte[offset];
		System.arraycopy(buffer, 0, packet, 0, offset);
		return packet;
	}
}
