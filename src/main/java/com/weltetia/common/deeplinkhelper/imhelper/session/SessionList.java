/*
 * Holds one entry of a session list as a plain mutable record: identity and display fields, a copy
 * of the latest message's fields, and a bit set of per-session switches in opt. Equality and
 * hashing look only at sessionkey, so hash-based collections treat two records with the same
 * sessionkey as one session, whatever their other fields hold. The SessionStatus constants each
 * carry one bit, and setOpt turns those bits on or off in opt.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

public class SessionList {

    public SessionList() {
    }

    /**
     * Each constant's mode is a distinct single bit from 1 to 128, in the same positions as the
     * opt layout documented below, so one int can hold any mix of them; a new constant would need
     * the next free bit, 1 << 8.
     */
    public enum SessionStatus {
        IS_MUTE_MODE(1),//静默
        IS_EARPLUG_MODE(1 << 1),//听筒
        IS_TEXT_INPUT_MODE(1 << 2),//文字键盘
        IS_TOP(1 << 3),//置顶
        IS_SHOW_NAME(1 << 4),//群名片显示/隐藏
        IS_ATME(1 << 5),//是否有人@我
        IS_AUDIO_UNREAD(1 << 6), //是否有语音未读
        IS_BURN_AFTER_READ(1 << 7); //是否阅后即焚
        public int mode;

        SessionStatus(int mode) {
            this.mode = mode;
        }

    }

    public int businessType;
    public String jumpLink;

    public String id = "";

    public String appId;
    public String avatar;
    public String label;
    /**
     * The only field equals and hashCode read; a null value makes this record unequal to every
     * other instance and gives it hash 0.
     */
    public String sessionkey;
    public String realName;

    public int subKind;

    public String sessionAppId;

    /**
     * Starts at -1, like sessionType, opt and isShow, so an unassigned value reads differently
     * from 0.
     */
    public int state = -1;

    public int sessionType = -1;

    //置顶
    public long topTimeStamp;
    public String bbtf;
    /***
     * 0x01:消息免打扰
     * 0x02:听筒
     * 0x04:文字键盘
     * 0x08:会话置顶
     * 0x10:群名片是否显示
     * 0x20:有人@了我
     * 0x40:有语音未读
     * 0x80:阅后即焚
     * 用|和&进行位运算
     */
    public int opt = -1;

    //内部消息列表数据
    public String message_id;
    public int message_mid;
    public long message_datetime;
    public String message_body_type;
    public String message_body_chatinfo_groupId;
    public String message_body_chatinfo_venderId;
    public String message_body_chatinfo_pid;
    public String message_body_chatinfo_orderId;
    public String message_body_chatinfo_entry;
    public String content;

    public String RESERVED_WORD1;
    public String RESERVED_WORD2;
    public String RESERVED_WORD3;

    /**
     * 品牌企业标识
     */
    public String venderQuality;
    public String venderLabelIcons;

    public String jumpInfo;
    public String isDissolve;

    public String toPin;

    public String toApp;

    public long lastReadMid;

    public long unreadCount;

    @Override
    public String toString() {
        return "MsgList{" +
                "id='" + id + '\'' +
                ", appId='" + appId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", label='" + label + '\'' +
                ", message_id='" + message_id + '\'' +
                ", message_mid=" + message_mid +
                ", message_datetime=" + message_datetime +
                ", message_body_type='" + message_body_type + '\'' +
                ", message_body_chatinfo_groupId='" + message_body_chatinfo_groupId + '\'' +
                ", message_body_chatinfo_venderId='" + message_body_chatinfo_venderId + '\'' +
                ", message_body_chatinfo_pid='" + message_body_chatinfo_pid + '\'' +
                ", message_body_chatinfo_orderId='" + message_body_chatinfo_orderId + '\'' +
                ", message_body_chatinfo_entry='" + message_body_chatinfo_entry + '\'' +
                ", content='" + content + '\'' +
                ", state=" + state +
                ", sessionType='" + sessionType + '\'' +
                ", isShow=" + isShow +
                ", RESERVED_WORD1='" + RESERVED_WORD1 + '\'' +
                ", RESERVED_WORD2='" + RESERVED_WORD2 + '\'' +
                ", RESERVED_WORD3='" + RESERVED_WORD3 + '\'' +
                ", venderQuality='" + venderQuality + '\'' +
                ", toPin='" + toPin + '\'' +
                ", toApp='" + toApp + '\'' +
                ", sessionkey='" + sessionkey + '\'' +
                ", realName='" + realName + '\'' +
                ", opt=" + opt +
                ", lastReadMid=" + lastReadMid +
                ", unreadCount=" + unreadCount +
                ", businessType=" + businessType +
                ", jumpLink=" + jumpLink +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        try {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SessionList msgList = (SessionList) o;

            // A null sessionkey on this object throws inside the try and is caught, so the result
            // is false; a null sessionkey only on the other object makes String.equals return
            // false as well.
            return sessionkey.equals(msgList.sessionkey);
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            // Matches equals: null hashes to 0, otherwise the string's hash is used, so equal
            // records share a hash code.
            return sessionkey != null ? sessionkey.hashCode() : 0;
        } catch (Exception e){
            return 0;
        }
    }

    public int isShow = -1;

    /**
     * 用户设置消息状态
     *
     * @param status 枚举类型的状态
     * @param isDel  是否设置,true:有该状态,false:无该状态
     */
    public void setOpt(SessionStatus status, boolean isDel) {
        // A negative opt such as the initial -1 has every bit set in two's complement, so it is
        // reset to 0 first; otherwise OR would leave -1 unchanged and clearing one bit would leave
        // every other flag on.
        if (opt < 0) {
            opt = 0;
        }
        // isDel true sets the status bit and false clears it, leaving the other bits as they were.
        // Example from the initial -1: setOpt(IS_TOP, true) gives 0 | 8 = 8, setOpt(IS_MUTE_MODE,
        // true) gives 9, then setOpt(IS_TOP, false) gives 9 & ~8 = 1.
        opt = isDel ? opt | status.mode : opt & ~status.mode;
    }
}
