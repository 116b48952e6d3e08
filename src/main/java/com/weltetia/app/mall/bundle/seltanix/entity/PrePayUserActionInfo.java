package com.weltetia.app.mall.bundle.seltanix.entity;

/**
 * 用户操作信息: opType, fold state and the target/current channels as JSON strings.
 */
public class PrePayUserActionInfo {
    public String opType;
    public String foldState;
    public String leftBtnInfo;
    public String targetChannel;
    public String currentChannel;
}
