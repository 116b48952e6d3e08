package com.jd.lib.productdetail.core.entitys.warebusiness;

/** Gift data of the product's head picture and of the coupon layer's gift rows. */
public class HeadPicGiftInfoEntity {

    /**
     * One gift: its sku, count and text, its picture, and the picture laid over it when it is out
     * of stock.
     */
    public static class GiftsEntity {
        public String sku;
        public String num;
        public String desc;
        public String img;
        public boolean noStock;
        public String noStockPic;
    }
}
