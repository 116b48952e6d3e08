/*
 * Carries the extra IM context sent with a chat: order, vendor, product, bot, session display,
 * emoticon and feedback values, mostly as Gson-mapped strings. The nested EntityMap and Thumbs
 * types describe structured parts, but the top-level entityMap and thumbs fields are plain
 * strings, so that structure travels as text. Fields without @Expose, verification and
 * emoticonName, are dropped when Gson requires @Expose. Apart from toString there is no logic; all
 * fields are public data.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * IM需要的扩展数据
 *
 */
public class DDChatInfo implements Serializable {
    /**
     * Fixed at 1L so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One typed entity: a type code, value, name and start and end positions as ints.
     */
    public static class EntityMap implements Serializable {

        /**
         * Type codes 1 to 4 for the type field.
         */
        public static int TYPE_ORDER = 1, TYPE_SERVICE = 2, TYPE_PRODUCT = 3, TYPE_PHONE = 4;

        @SerializedName("type")
        @Expose
        public int type;
        @SerializedName("value")
        @Expose
        public String value;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("startPosition")
        @Expose
        public int startPosition;
        @SerializedName("endPosition")
        @Expose
        public int endPosition;

        @Override
        public String toString() {
            return "" + type +
                    "'value='" + value +
                    "'name='" + name +
                    "'startPosition='" + startPosition +
                    "'endPosition='" + endPosition +
                    "'}";
        }
    }

    /**
     * Two feedback buttons, up and down, each holding only an actionCode string in ThumbsData.
     */
    public static class Thumbs implements Serializable {

        public static class ThumbsData implements Serializable {
            @SerializedName("actionCode")
            @Expose
            public String actionCode;
        }


        @Expose
        @SerializedName("up")
        public ThumbsData up;

        @Expose
        @SerializedName("down")
        public ThumbsData down;
    }

    @Expose
    @SerializedName("orderId")
    public String orderId;    // 订单号

    @Expose
    @SerializedName("entry")
    public String entry;    // 消息来源

    @Expose
    @SerializedName("groupId")
    public String groupId;    // 分组ID

    @Expose
    @SerializedName("venderId")
    public String venderId;    // 商家ID

    @Expose
    @SerializedName("pid")
    public String pid;        // 商品ID

    /**
     * Defaults to 2 for a new instance or JSON without this key, since Gson runs the field
     * initializer through the no-arg constructor.
     */
    @Expose
    @SerializedName("distinguishPersonJimi")
    public int distinguishPersonJimi = 2;

    /**
     * False unless the JSON sets it.
     */
    @Expose
    @SerializedName("bworktable")
    public boolean bworktable;

    @SerializedName("verification")
    public String verification = "slide";

    @Expose
    @SerializedName("proVer")
    public String proVer;

    @Expose
    @SerializedName("sid")
    public String sid;

    @Expose
    @SerializedName("botId")
    public String botId;

    @Expose
    @SerializedName("bbtf")
    public String bbtf;

    @Expose
    @SerializedName("ddSessionType")
    public String ddSessionType;

    @Expose
    @SerializedName("extRelativeId")
    public String extRelativeId;

    @Expose
    @SerializedName("llmRelativeId")
    public String llmRelativeId;

    @Expose
    @SerializedName(value = "activityId")
    public String activityId;

    @Expose
    @SerializedName(value = "skillGroupText")
    public String skillGroupText;

    @Expose
    @SerializedName(value = "templateName")
    public String templateName;

    @Expose
    @SerializedName(value = "jimiMessageActionCode")
    public String jimiMessageActionCode;

    /**
     * Held as a string, not as an EntityMap.
     */
    @Expose
    @SerializedName(value = "entityMap")
    public String entityMap;

    @Expose
    @SerializedName(value = "sessionName")
    public String sessionName; // 会话名称
    @Expose
    @SerializedName(value = "sessionAvatar")
    public String sessionAvatar; // 会话头像

    @SerializedName("emoticonName")
    public String emoticonName;

    @Expose
    @SerializedName(value = "emoticonMark")
    public String emoticonMark;


    @Expose
    @SerializedName(value = "secondOperation")
    public String secondOperation;
    @Expose
    @SerializedName(value = "secondOperationFromType")
    public String secondOperationFromType;

    /**
     * Held as a string, not as a Thumbs object.
     */
    @Expose
    @SerializedName(value = "thumbs")
    public String thumbs; // 消息点赞点踩按钮

    @Expose
    @SerializedName("")
    public String goodsbbtf;

    /**
     * Covers the ids, entry, proVer, bworktable, sid, botId and distinguishPersonJimi; session,
     * emoticon, template and feedback fields are left out.
     */
    @Override
    public String toString() {
        return "Chatinfo{" +
                "groupId='" + groupId + '\'' +
                ", venderId='" + venderId + '\'' +
                ", pid='" + pid + '\'' +
                ", orderId='" + orderId + '\'' +
                ", entry='" + entry +
                "" + proVer + '\'' +
                ", bworktable=" + bworktable +
                "" + sid +
                "" + botId + '\'' +
                ", distinguishPersonJimi=" + distinguishPersonJimi +
                ", verification=voice}";
    }
}
