package com.jd.lib.productdetail.core.floor;

/**
 * Which bottom button shows when the big image is gone; the button data only holds it.
 */
public enum PdBigImgGoneBtnEnum {
}
