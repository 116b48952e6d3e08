package com.weltetia.app.mall.bundle.taromodule.utils;

/** Why opening a Taro page went wrong, with the code its exception report carries. */
public enum JDTaroJumpErrorType {
    FETCH_CONFIG_ERROR(1),
    LOAD_BUNDLE_ERROR(2),
    LOAD_BUNDLE_DOWNGRADE(3);

    private final int value;

    JDTaroJumpErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
