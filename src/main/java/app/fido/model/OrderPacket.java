package app.fido.model;

import app.cashier.StringUtil2;
import app.cashier.CashierUtils;
import app.fido.util.CollectionUtil;

/** 订单数据包 */


public final class OrderPacket
{

        /** 【可选】标题 */
        public String title;
        /** 【可选】备注 */
        public String remark;
        public byte[] badge;
        /** 【可选】图标 */
        public byte[] icon;
        public byte[] extra;
        public byte[] banner;
        public short category;
        public byte level;
        public short count;
        /** 总金额 */
        public int total;

        /**
         * Unlike ProductPacket, the title, icon, banner, badge and extra fields are always
         * emitted, with an absent value written as its tag and length 0. Only remark is dropped
         * when blank.
         */
        public final byte[] toBytes()
        {
                int idx = 0;
                byte[] result = new byte[2048];
                // 写入帧头
                CashierUtils.writeShortLE(idx, 0x3E04, result);
                idx += 4;
                byte[] stream;
                // The tag is written before the blank check, so the title field is present even
                // when the title is empty.
                CashierUtils.writeShortLE(idx, 0x2E0B, result);
                idx += 2;
                if (StringUtil2.isNotBlank(title))
                {
                        stream = this.title.getBytes();
                        CashierUtils.writeShortLE(idx, stream.length, result);
                        idx += 2;
                        CashierUtils.writeString(result, idx, idx + stream.length, this.title);
                        idx += stream.length;
                }else{
                        CashierUtils.writeShortLE(idx,  0, result);
                        idx += 2;
                }

                // Order block length is always 5: 2 for category, 1 for level and 2 for count.
                int slot = idx;
                // 写入订单数据
                CashierUtils.writeShortLE(idx, 0x2E0E, result);
                idx += 4;
                CashierUtils.writeShortLE(idx, this.category, result);
                idx += 2;
                result[idx++] = this.level;
                CashierUtils.writeShortLE(idx, this.count, result);
                idx += 2;

                // 回填长度（不含标签与长度字段）
                CashierUtils.writeShortLE(slot + 2, idx - slot - 4, result);

                CashierUtils.writeShortLE(idx, 0x2E0F, result);
                idx += 2;
                // An array that fails isNotEmpty is written as length 0 with no data bytes.
                if (CollectionUtil.isNotEmpty(icon)) {
                        CashierUtils.writeShortLE(idx, this.icon.length, result);
                        idx += 2;
                        System.arraycopy(this.icon, 0, result, idx, this.icon.length);
                        idx += this.icon.length;
                }else{
                        CashierUtils.writeShortLE(idx,  0, result);
                        idx += 2;
                }
                CashierUtils.writeShortLE(idx, 0x2E0A, result);
                idx += 2;
                if (CollectionUtil.isNotEmpty(banner)) {
                        CashierUtils.writeShortLE(idx, this.banner.length, result);
                        idx += 2;
                        System.arraycopy(this.banner, 0, result, idx, this.banner.length);
                        idx += this.banner.length;
                }else{
                        CashierUtils.writeShortLE(idx,  0, result);
                        idx += 2;
                }
                CashierUtils.writeShortLE(idx, 0x2E10, result);
                idx += 2;
                if (CollectionUtil.isNotEmpty(badge)) {
                        CashierUtils.writeShortLE(idx, this.badge.length, result);
                        idx += 2;
                        System.arraycopy(this.badge, 0, result, idx, this.badge.length);
                        idx += this.badge.length;
                }else{
                        CashierUtils.writeShortLE(idx,  0, result);
                        idx += 2;
                }
                CashierUtils.writeShortLE(idx, 0x2E09, result);
                idx += 2;
                if (CollectionUtil.isNotEmpty(extra)) {
                        CashierUtils.writeShortLE(idx, this.extra.length, result);
                        idx += 2;
                        System.arraycopy(this.extra, 0, result, idx, this.extra.length);
                        idx += this.extra.length;
                }else{
                        CashierUtils.writeShortLE(idx,  0, result);
                        idx += 2;
                }
                // Uses a fixed length of 4 for the 4-byte total instead of a back-fill.
                CashierUtils.writeShortLE(idx, 0x2E0D, result);
                idx += 2;
                CashierUtils.writeShortLE(idx, 0x04, result);
                idx += 2;
                CashierUtils.writeIntLE(idx, this.total, result);
                idx += 4;

                if (StringUtil2.isNotBlank(this.remark))
                {
                        // 写入备注
                        CashierUtils.writeShortLE(idx, 0x0104, result);
                        idx += 2;
                        byte[] remarkData = this.remark.getBytes();
                        CashierUtils.writeShortLE(idx, remarkData.length, result);
                        idx += 2;
                        CashierUtils.writeString(result, idx, idx + remarkData.length, this.remark);
                        idx += remarkData.length;
                }
                // 更新帧长度
                CashierUtils.writeShortLE(2, idx - 4, result);

                byte[] data = new byte[idx];
                System.arraycopy(result, 0, data, 0, idx);
                return data;
        }
}
