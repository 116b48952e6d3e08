/*
 * Holds the fields shared by every socket packet. Only id, type and aid carry @Expose and JSON
 * names; the rest track local send state, read state, resends and timeouts. Those other fields are
 * left out of JSON only when Gson is built to require @Expose.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket报文数据格式
 *
 */
public class DDBasePacket implements Serializable{

    /**
     * The three codes sendState takes; a new packet starts at SS_NORMAL.
     */
    public static final int SS_NORMAL = 0;
    public static final int SS_SENDING = 1;
    public static final int SS_FAILED = 2;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("aid")
    public String aid;    // app id

    /**
     * UI层使用字段，勿上传
     */
    public int sendState = SS_NORMAL;    // 发送状态:0.正常,1.发送中,2.发送失败
    public int state = 0;        // 消息状态：自定义
    public int readed = 0;            // 0.未读，1.已读

    public int resendTime = 0;    // 重发数
    public boolean sendLinkProduct;

    /**
     * Timeout fields start at 0 and needTimeout at true, so a new packet counts as needing a
     * timeout until that flag is cleared.
     */
    public int timeoutMapKey = 0;    // 消息超时key
    public long timeoutTimestamp = 0;    // 超时排序依据
    public long timeoutDelayTimestamp = 0;  // 延迟超时排序依据
    public boolean needTimeout = true;    // 标记消息是否需要超时

    /**
     * Prints the local bookkeeping fields too, but not timeoutDelayTimestamp.
     */
    @Override
    public String toString() {
        return "Packet{" +
                "id='" + id + '\'' +
                ", type='" + type +
                "" + aid + '\'' +
                ", sendState=" + sendState +
                ", state=" + state +
                ", readed=" + readed +
                ", resendTime=" + resendTime +
                ", timeoutMapKey=" + timeoutMapKey +
                ", timeoutTimestamp=" + timeoutTimestamp +
                ", needTimeout=" + needTimeout +
                ", sendLinkProduct=" + sendLinkProduct +
                '}';
    }
}
