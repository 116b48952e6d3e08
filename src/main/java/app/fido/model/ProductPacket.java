package app.fido.model;

import app.cashier.StringUtil2;
import app.cashier.CashierUtils;
import app.fido.util.CollectionUtil;

/**产品数据包 */


public final class ProductPacket
{

        /** 【可选】品牌 */
        public String brand;
        /** 【可选】商品描述 */
        public String detail;
        /** 【可选】商品名称 */
        public String skuName;
        /** 【可选】缩略图 */
        public byte[] thumbnail;
        /** 【可选】图标 */
        public byte[] image;
        /** 状态 */
        public byte status;
        /** 价格 */
        public short price;

        /** 商品ID */
        public short skuId;
        /** 重量 */
        public int weight;
        /** 库存 */
        public short stock;

        public int volume;

        /**
         * Fields go out in a fixed order: name, stock block, image, brand, weight block,
         * thumbnail, detail. Everything shares one 2048-byte buffer, so all fields together must
         * fit.
         */
        public final byte[] toBytes()
        {
                int idx = 0;
                byte[] result = new byte[2048];

                // 写入帧头
                CashierUtils.writeShortLE(idx, 0x3E03, result);
                // Reserve the frame length slot; it is back-filled at the end.
                idx += 4;

                if (StringUtil2.isNotBlank(skuName))
                {
                        // 写入名称
                        CashierUtils.writeShortLE(idx, 0x2E0B, result);
                        idx += 2;
                        // Length counts encoded bytes, not characters.
                        byte[] temp = skuName.getBytes();
                        CashierUtils.writeShortLE(idx, temp.length, result);
                        idx += 2;
                        CashierUtils.writeString(result, idx, idx + temp.length, skuName);
                        idx += temp.length;
                }

                // The stock block is always written, even when every value is zero. Its length is
                // 7: 2 for id, 1 for status, 2 for price and 2 for stock.
                int slot = idx;
                // 写入库存数据
                CashierUtils.writeShortLE(idx, 0x2E0E, result);
                // Skip the tag and the length slot.
                idx += 4;
                CashierUtils.writeShortLE(idx, this.skuId, result);
                idx += 2;
                result[idx++] = this.status;
                CashierUtils.writeShortLE(idx, this.price, result);
                idx += 2;
                CashierUtils.writeShortLE(idx, this.stock, result);
                idx += 2;

                // 回填长度（不含标签与长度字段）
                CashierUtils.writeShortLE(slot + 2, idx - slot - 4, result);

                if (CollectionUtil.isNotEmpty(image))
                {
                        // 写入图片
                        CashierUtils.writeShortLE(idx, 0x2E0A, result);
                        idx += 2;
                        CashierUtils.writeShortLE(idx, image.length, result);
                        idx += 2;
                        System.arraycopy(image, 0, result, idx, image.length);
                        idx += image.length;
                }

                if (StringUtil2.isNotBlank(this.brand))
                {
                        // 写入品牌
                        CashierUtils.writeShortLE(idx, 0x2E09, result);
                        idx += 2;
                        byte[] brandData = this.brand.getBytes();
                        CashierUtils.writeShortLE(idx, brandData.length, result);
                        idx += 2;
                        CashierUtils.writeString(result, idx, idx + brandData.length, this.brand);
                        idx += brandData.length;
                }
                // The weight block is always written, with length 8 for two 4-byte ints.
                slot = idx;
                // 写入重量数据
                CashierUtils.writeShortLE(idx, 0x2E0D, result);
                idx += 4;
                CashierUtils.writeIntLE(idx, this.weight, result);
                idx += 4;
                CashierUtils.writeIntLE(idx, this.volume, result);
                idx += 4;

                CashierUtils.writeShortLE(slot + 2, idx - slot - 4, result);


                if (CollectionUtil.isNotEmpty(this.thumbnail))
                {
                        // 写入缩略图
                        CashierUtils.writeShortLE(idx, 0x2E0C, result);
                        idx += 2;
                        CashierUtils.writeShortLE(idx, thumbnail.length, result);
                        idx += 2;
                        System.arraycopy(this.thumbnail, 0, result, idx, this.thumbnail.length);
                        idx += this.thumbnail.length;
                }

                if (StringUtil2.isNotBlank(this.detail))
                {
                        // 写入描述
                        CashierUtils.writeShortLE(idx, 0x0104, result);
                        idx += 2;
                        byte[] detailData = this.detail.getBytes();
                        CashierUtils.writeShortLE(idx, detailData.length, result);
                        idx += 2;
                        CashierUtils.writeString(result, idx, idx + detailData.length, this.detail);
                        idx += detailData.length;
                }

                // 更新帧长度
                CashierUtils.writeShortLE(2, idx - 4, result);

                byte[] data = new byte[idx];
                System.arraycopy(result, 0, data, 0, idx);
                return data;
        }
}
