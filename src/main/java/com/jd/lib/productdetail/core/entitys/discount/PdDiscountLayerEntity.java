package com.jd.lib.productdetail.core.entitys.discount;

public class PdDiscountLayerEntity {
}
