/*
 * Models a group session reply parsed with Gson. The outcome is in code and msg, and the body is
 * in res as a string. GroupSessionInfo describes one session: ids, last and last-read message ids,
 * top, shield and delete markers with their timestamps, unread count, and group and vendor
 * details. The outer class has no field of that type, so parsing it leaves res as plain text and
 * fills no GroupSessionInfo.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DDGroupSessionLogEntity implements Serializable {

    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("msg")
    public String msg;
    /**
     * Being a String, this accepts a JSON string or number. An object or array at this key makes
     * Gson fail the parse.
     */
    @Expose
    @SerializedName("res")
    public String res;

    public static class GroupSessionInfo implements Serializable {
        @Expose
        @SerializedName("sessionId")
        public String sessionId;
        /**
         * Message ids come in mixed types. lastMid, lastDelMid and startMid are strings while
         * lastReadMid is a long, so comparing them needs a conversion first.
         */
        @Expose
        @SerializedName("lastMid")
        public String lastMid;
        @Expose
        @SerializedName("lastReadMid")
        public long lastReadMid;
        /**
         * top and timestamp are longs, while topTimestamp, shieldTimestamp and delTimestamp are
         * strings, so time arithmetic across them needs parsing first.
         */
        @Expose
        @SerializedName("top")
        public long top;
        @Expose
        @SerializedName("timestamp")
        public long timestamp;
        @Expose
        @SerializedName("topTimestamp")
        public String topTimestamp;
        @Expose
        @SerializedName("shield")
        public int shield;
        @Expose
        @SerializedName("unreadCount")
        public int unreadCount;
        @Expose
        @SerializedName("shieldTimestamp")
        public String shieldTimestamp;
        @Expose
        @SerializedName("lastMsg")
        public String lastMsg;
        @Expose
        @SerializedName("sessionVer")
        public String sessionVer;
        @Expose
        @SerializedName("del")
        public String del;
        @Expose
        @SerializedName("delTimestamp")
        public String delTimestamp;
        @Expose
        @SerializedName("lastDelMid")
        public String lastDelMid;
        @Expose
        @SerializedName("startMid")
        public String startMid;
        /**
         * A missing sessionType or subKind key leaves 0, since both are primitive ints.
         */
        @Expose
        @SerializedName("sessionType")
        public int sessionType;
        @Expose
        @SerializedName("ntype")
        public String ntype;
        @Expose
        @SerializedName("gid")
        public String gid;
        @Expose
        @SerializedName("groupName")
        public String groupName;
        @Expose
        @SerializedName("groupAvatar")
        public String groupAvatar;
        @Expose
        @SerializedName("venderId")
        public String venderId;
        @Expose
        @SerializedName("avatar")
        public String avatar;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("appId")
        public String appId;
        @Expose
        @SerializedName("venderName")
        public String venderName;
        @Expose
        @SerializedName("venderNameNew")
        public String venderNameNew;
        @Expose
        @SerializedName("label")
        public String label;
        @Expose
        @SerializedName("groupId")
        public String groupId;
        @Expose
        @SerializedName("time")
        public long time;
        @Expose
        @SerializedName("pid")
        public String pid;
        @Expose
        @SerializedName("orderId")
        public String orderId;
        @Expose
        @SerializedName("venderImageUrl")
        public String venderImageUrl;
        /**
         * The field name differs from its JSON key: the payload's goodShopFlag lands in
         * venderQuality, so search by key when tracing it.
         */
        @Expose
        @SerializedName("goodShopFlag")
        public String venderQuality;
        @Expose
        @SerializedName("subKind")
        public int subKind;

        @Expose
        @SerializedName("isDissolve")
        public String isDissolve;


        /**
         * Marked transient, so Java serialization leaves it out and Gson skips it by default. It
         * only ever holds what code assigns after parsing.
         */
        public transient String message;

        /**
         * Lists the parsed fields in declaration order, ending at isDissolve. The transient
         * message field is not printed.
         */
        @Override
        public String toString() {
            return "GroupSessionInfo{" +
                    "sessionId='" + sessionId + '\'' +
                    ", lastMid='" + lastMid + '\'' +
                    ", lastReadMid=" + lastReadMid +
                    ", top=" + top +
                    ", timestamp=" + timestamp +
                    ", topTimestamp='" + topTimestamp + '\'' +
                    ", shield=" + shield +
                    ", unreadCount=" + unreadCount +
                    ", shieldTimestamp='" + shieldTimestamp + '\'' +
                    ", lastMsg='" + lastMsg + '\'' +
                    ", sessionVer='" + sessionVer + '\'' +
                    ", del='" + del + '\'' +
                    ", delTimestamp='" + delTimestamp + '\'' +
                    ", lastDelMid='" + lastDelMid + '\'' +
                    ", startMid='" + startMid + '\'' +
                    ", sessionType=" + sessionType +
                    ", ntype='" + ntype +
                    "" + gid + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", groupAvatar='" + groupAvatar + '\'' +
                    ", venderId='" + venderId + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", name='" + name + '\'' +
                    ", appId='" + appId + '\'' +
                    ", venderName='" + venderName + '\'' +
                    ", venderNameNew='" + venderNameNew + '\'' +
                    ", label='" + label + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", time=" + time +
                    ", pid='" + pid + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", venderImageUrl='" + venderImageUrl + '\'' +
                    ", venderQuality='" + venderQuality + '\'' +
                    ", subKind=" + subKind +
                    ", isDissolve='" + isDissolve;
        }
    }
}
