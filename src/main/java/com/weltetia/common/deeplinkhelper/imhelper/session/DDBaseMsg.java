/*
 * Defines the IM message format on top of the packet fields inherited from DDBasePacket, with
 * Gson-mapped fields for sender, receiver, version, timing, payload and flags. Fields marked
 * transient are skipped by both Gson and Java serialization, so the raw and reply packet text stay
 * in memory only. parse fills this instance from another message and returns it. doProcess is an
 * empty hook that subclasses can override.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息数据格式
 *
 */
public class DDBaseMsg extends DDBasePacket  implements Serializable {
    /**
     * Fixed at 1L so stored instances still deserialize while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("to")
    public To to;
    @Expose
    @SerializedName("ver")
    public String ver;
    @Expose
    @SerializedName("from")
    public From from;
    @Expose
    @SerializedName("len")
    public int len;
    @Expose
    @SerializedName("datetime")
    public String datetime;
    @Expose
    @SerializedName("template")
    public TcpChatMsgBody.Template template;
    @Expose
    @SerializedName("timestamp")
    public long timestamp;
    @Expose
    @SerializedName("mid")
    public long mid;
    @Expose
    @SerializedName("gid")
    public String gid;
    @Expose
    @SerializedName("upid")
    public String upid;
    @Expose
    @SerializedName("lang")
    public String lang;

    @Expose
    @SerializedName("did")
    public String did;
    @Expose
    @SerializedName("revokeFlag")
    public String revokeFlag;
    @Expose
    @SerializedName("readFlag")
    public String readFlag;
    @Expose
    @SerializedName("offline")
    public int offline;

    /**
     * Starts as an empty Action, because Gson uses the implicit no-arg constructor, so a message
     * with no "action" key in its JSON still has a non-null action.
     */
    @Expose
    @SerializedName("action")
    public TcpChatMsgBody.Action action = new TcpChatMsgBody.Action();

    @Expose
    @SerializedName("data")
    public String data;
    /**
     * Transient, so the raw packet text is never written back out by Gson or by Java
     * serialization.
     */
    public transient String packet;    // 保存原始数据包

    public String local_chat_info;
    /**
     * Transient like packet, so reply data lives only in memory.
     */
    public transient String replyPacket;
    public transient String replyMsgId;

    @Override
    public String toString() {
        // Debug text with the header fields and the raw packet; data, action, template, did and
        // the flag fields are not included.
        return "BaseMessage{" +
                "from=" + from +
                "" + to +
                "" + ver +
                "', len=" + len +
                ", datetime='" + datetime +
                "', timestamp=" + timestamp +
                ", mid=" + mid +
                "" + gid +
                "', upid='" + upid +
                "', lang='" + lang +
                "', local_chat_info='" + local_chat_info +
                "', packet='" + packet +
                "";
    }

    // 处理msg的特殊需求
    public void doProcess() {
    }

    /**
     * Copies id, aid and type from the base class, then from, to, ver, len, timestamp, mid, gid
     * and lang. From and To are shared by reference, not cloned. datetime, upid, data, template,
     * action, flags and UI state keep this instance's values. A null rawMessage leaves everything
     * unchanged, and this is still returned.
     */
    public DDBaseMsg parse(DDBaseMsg rawMessage,Class classz) {
        if (rawMessage != null) {
            this.id = rawMessage.id;
            this.aid = rawMessage.aid;
            this.from = rawMessage.from;
            this.to = rawMessage.to;
            this.type = rawMessage.type;
            this.ver = rawMessage.ver;
            this.len = rawMessage.len;
            this.timestamp = rawMessage.timestamp;
            this.mid = rawMessage.mid;
            this.gid = rawMessage.gid;
            this.lang = rawMessage.lang;
        }
        return this;
    }

    /**
     * Receiver endpoint; each field maps to the JSON key of the same name.
     */
    public static class To  implements Serializable {
        @Expose
        @SerializedName("pin")
        public String pin;
        @Expose
        @SerializedName("app")
        public String app;
        @Expose
        @SerializedName("clientType")
        public String clientType;

        @Override
        public String toString() {
            return "To{" +
                    "app='" + app + '\'' +
                    ", pin='" + pin + '\'' +
                    ", clientType='" + clientType +
                    "";
        }
    }

    /**
     * Sender endpoint: the same three keys as To, plus art.
     */
    public static class From implements Serializable {
        @Expose
        @SerializedName("pin")
        public String pin;
        @Expose
        @SerializedName("app")
        public String app;
        @Expose
        @SerializedName("clientType")
        public String clientType;
        @Expose
        @SerializedName("art")
        public String art;

        @Override
        public String toString() {
            return "From{" +
                    "app='" + app + '\'' +
                    ", pin='" + pin + '\'' +
                    ", clientType='" + clientType +
                    "" + art +
                    "";
        }
    }

}
