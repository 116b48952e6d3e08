package app.fido.model;

import app.cashier.StringUtil2;
import app.cashier.CashierUtils;

/** 文本负载 */


public final class TlvTextPayload
{
        /** 【可选】名称 */
        public String name;
        /** 【可选】描述 */
        public String description;


        /**
         * Frame layout is a 2-byte tag and a 2-byte length, then optional name and description
         * fields. Each field is a tag, a 2-byte length and its bytes, all little-endian, inside a
         * fixed 2048-byte buffer.
         */
        public final byte[] toBytes()
        {
                int pos = 0;
                byte[] bytes = new byte[2048];
                CashierUtils.writeShortLE(pos, 0x3E11, bytes);
                // Skip the tag and the length slot; the length is back-filled once the size is
                // known.
                pos += 4;
                if (StringUtil2.isNotBlank(name))
                {
                        // 写入名称
                        CashierUtils.writeShortLE(pos, 0x2E13, bytes);
                        pos += 2;
                        // Length counts encoded bytes, not characters.
                        byte[] temp = name.getBytes();
                        CashierUtils.writeShortLE(pos, temp.length, bytes);
                        pos += 2;
                        CashierUtils.writeString(bytes, pos, pos + temp.length, name);
                        pos += temp.length;
                }
                if (StringUtil2.isNotBlank(description))
                {
                        // 写入说明
                        CashierUtils.writeShortLE(pos, 0x2E14, bytes);
                        pos += 2;
                        byte[] temp = description.getBytes();
                        CashierUtils.writeShortLE(pos, temp.length, bytes);
                        pos += 2;
                        CashierUtils.writeString(bytes, pos, pos + temp.length, description);
                        pos += temp.length;
                }
                // Length excludes the 4-byte header. Example: name "ab" alone ends at pos 10, so
                // the length is 6.
                CashierUtils.writeShortLE(2, pos - 4, bytes);
                byte[] payload = new byte[pos];
                System.arraycopy(bytes, 0, payload, 0, pos);
                return payload;
        }

        /**
         * Reads from offset 0 with no frame header: an optional name field, then an optional
         * description field, in that order. Fields whose tag does not match keep their old values.
         */
        public final void parse(byte[] bytes)
        {
                int head = 0, i = 0;
                int type;
                type = CashierUtils.readShortLE(i, i + 2, bytes);
                if (0x2E13 == type)
                {
                        // 读取名称
                        head = CashierUtils.readShortLE(i + 2, i + 4, bytes);
                        this.name = CashierUtils.readString(i + 4, i + 4 + head, bytes);
                        i += 4 + head;
                }

                type = CashierUtils.readShortLE(i, i + 2, bytes);
                if (0x2E14 == type)
                {
                        // 读取描述
                        head = CashierUtils.readShortLE(i + 2, i + 4, bytes);
                        this.description = CashierUtils.readString(i + 4, i + 4 + head, bytes);
                }
        }
}
