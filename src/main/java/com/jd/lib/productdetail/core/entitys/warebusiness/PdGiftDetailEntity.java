package com.jd.lib.productdetail.core.entitys.warebusiness;

import java.util.List;

/** One gift group of a promotion, as the product-detail server sends it. */
public class PdGiftDetailEntity {
    public List<PdGiftInfoEntity> giftInfos;

    /** One gift of the group. */
    public static class PdGiftInfoEntity {
        /** 1 selected, 2 selected by the server's default (turned into 1 once shown). */
        public int giftSelectType;
    }
}
