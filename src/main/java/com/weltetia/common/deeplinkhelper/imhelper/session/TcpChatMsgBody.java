/*
 * Maps the JSON body of a chat message onto public fields through Gson, each field bound to its
 * JSON key by SerializedName and marked with Expose so that a Gson instance built to require
 * Expose still reads and writes it. Nested static classes hold structured parts of the body: card
 * templates with their RN and drawer settings, transfer details with a nested id set, an ext
 * holder, an action code, and a template-plus-data pair. Keys missing from the JSON leave Java
 * defaults, so ints read 0, booleans false and objects null, except action, which starts as an
 * empty Action. Template.getDesc and the Rn.simple factory are the only logic beyond the toString
 * methods.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcpChatMsgBody extends DDBaseUpMessage.BaseBody {

    /**
     * A fixed value instead of a computed one, so Java serialization does not reject streams
     * written before fields were added or removed.
     */
    private static final long serialVersionUID = 1L;


    @Expose
    @SerializedName("state")
    public int state;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("vipFlag")
    public int vipFlag;

    @Expose
    @SerializedName("chatinfo")
    public DDChatInfo chatinfo;

    @Expose
    @SerializedName("subType")
    public String subType;

    @Expose
    @SerializedName("sessionId")
    public String sessionId;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("style")
    public String style;

    @Expose
    @SerializedName("url")
    public String url;

    /**
     * Plain ints, so an absent key and an explicit 0 read the same.
     */
    @Expose
    @SerializedName("width")
    public int width;

    @Expose
    @SerializedName("height")
    public int height;

    @Expose
    @SerializedName("thumbnail")
    public String thumbnail;

    @Expose
    @SerializedName("duration")
    public int duration;

    @Expose
    @SerializedName("format")
    public String format;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("size")
    public long size;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("image")
    public String image;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("keyWordPrompt")
    public String keyWordPrompt;

    @Expose
    @SerializedName("urlPrompMap")
    public String urlPrompMap;

    @Expose
    @SerializedName("fileType")
    public String fileType;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("tid")
    public String tid;

    @Expose
    @SerializedName("tversion")
    public String tversion;

    @Expose
    @SerializedName("html")
    public String html;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("render")
    public String render;

    /**
     * False whenever the key is absent.
     */
    @Expose
    @SerializedName("transferIM")
    public boolean transferIM;

    /**
     * Independent of magic.template; the two come from different JSON keys even though they share
     * the Template type.
     */
    @Expose
    @SerializedName("template")
    public Template template;

    @Expose
    @SerializedName("showType")
    public int showType;

    /**
     * Stays null, not an empty list, when the key is absent, so code that iterates it needs a null
     * check first.
     */
    @Expose
    @SerializedName("atUsers")
    public List<DDGroupAtUserInfo> atUsers;

    @Expose
    @SerializedName("param")
    public DDGroupTcpChatMessageBody.ExtendSendInfo param;

    @Expose
    @SerializedName("ids")
    public List<String> ids;

    @Expose
    @SerializedName("deviceCode")
    public String deviceCode;
    @Expose
    @SerializedName("venderId")
    public String venderId;
    @Expose
    @SerializedName("thumbWidth")
    public int thumbWidth;
    @Expose
    @SerializedName("thumbHeight")
    public int thumbHeight;
    @Expose
    @SerializedName("no")
    public int no;
    @Expose
    @SerializedName("mid")
    public long mid;

    @Expose
    @SerializedName("uuid")
    public String uuid;
    @Expose
    @SerializedName("sid")
    public String sid;

    /**
     * Field and type share the name trans; Java keeps type names and variable names apart, so the
     * declaration compiles and the name still means the nested class wherever a type is expected.
     * The same holds for ext below.
     */
    @Expose
    @SerializedName("trans")
    public trans trans;
    @Expose
    @SerializedName("componentHtml")
    public String componentHtml;
    @Expose
    @SerializedName("ext")
    public ext ext;
    /**
     * The only object field with a default, so a body built with new has a non-null Action whose
     * code is null.
     */
    @Expose
    @SerializedName("action")
    public Action action = new Action();
    @Expose
    @SerializedName("uniformBizInfo")
    public DDUniformBizInfo uniformBizInfo;
    @Expose
    @SerializedName("llmStream")
    public int llmStream;
    @Expose
    @SerializedName("isLast")
    public boolean isLast;

    @Expose
    @SerializedName("transparentInfo")
    public String transparentInfo;

    @Expose
    @SerializedName("traceId")
    public String traceId;

    @Expose
    @SerializedName("contentToC")
    public String contentToC;

    @Expose
    @SerializedName("revokeContentToC")
    public String revokeContentToC;

    @Expose
    @SerializedName("shieldPopUp")
    public String shieldPopUp;
    @Expose
    @SerializedName("magic")
    public Magic magic;

    @Expose
    @SerializedName("reply")
    public DDReply reply;

    /**
     * Nested objects are printed through their own toString, and null references appear as the
     * text null. The field no and the fields from uniformBizInfo to reply are not part of the
     * output, so newly added fields show up in logs only after being added here by hand.
     */
    @Override
    public String toString() {
        return "TcpChatMessageBody{" +
                "state=" + state +
                ", type='" + type + '\'' +
                ", vipFlag=" + vipFlag +
                ", chatinfo=" + chatinfo +
                ", subType='" + subType + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", content='" + content + '\'' +
                ", style='" + style + '\'' +
                ", url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", thumbnail='" + thumbnail + '\'' +
                ", duration=" + duration +
                ", format='" + format + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", desc='" + desc + '\'' +
                ", keyWordPrompt='" + keyWordPrompt + '\'' +
                ", urlPrompMap='" + urlPrompMap + '\'' +
                ", fileType='" + fileType + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg +
                "" + tid + '\'' +
                ", tversion='" + tversion + '\'' +
                ", html='" + html + '\'' +
                ", data='" + data + '\'' +
                ", render='" + render + '\'' +
                ", transferIM=" + transferIM +
                ", template=" + template +
                ", showType=" + showType +
                ", atUsers=" + atUsers +
                ", param=" + param +
                ", ids=" + ids +
                ", thumbWidth=" + thumbWidth +
                ", thumbHeight=" + thumbHeight +
                ", venderId='" + venderId + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", mid=" + mid +
                ", uuid='" + uuid +
                "" + sid + '\'' +
                ", trans=" + trans +
                ", componentHtml='" + componentHtml +
                "" + ext +
                ", action=" + action +
                ", updata=" + updata +
                '}';
    }

    /**
     * Pairs a template with a raw data string under the magic key; it declares no
     * serialVersionUID, so the JVM derives one from the class shape and any field change alters
     * it.
     */
    public static class Magic implements Serializable{
        @Expose
        @SerializedName("template")
        public Template template;

        @Expose
        @SerializedName("data")
        public String data;
    }

    /**
     * Can carry several renderers at once: an H5 marker and address, a nativeId, an RN card and an
     * RN drawer; nothing in this class chooses between them.
     */
    public static class Template implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * h5标识
         */
        @Expose
        @SerializedName("cb")
        public String cb;

        @Expose
        @SerializedName("nativeId")
        public String nativeId;

        /**
         * h5地址
         */
        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("code")
        public String code;

        /**
         * RN卡片
         */
        @Expose
        @SerializedName("rn")
        public Rn rn;

        /**
         * Read through getDesc, which picks a single entry.
         */
        @Expose
        @SerializedName("desc")
        public HashMap<String, String> desc;

        @Expose
        @SerializedName("source")
        public String source;

        @Expose
        @SerializedName("rnDrawer")
        public RnDrawer rnDrawer;

        @Override
        public String toString() {
            return "Template{" +
                    "cb='" + cb + '\'' +
                    ", nativeId='" + nativeId + '\'' +
                    ", url='" + url + '\'' +
                    ", code='" + code +
                    "" + rn +
                    ", desc=" + desc +
                    ", source='" + source + '\'' +
                    ", rnDrawer=" + rnDrawer +
                    '}';
        }

        /**
         * Sizes use mixed types, with bottomHeight a string, contentHeightRatio and headerHeight
         * floats and contentHeight an int, so each must match the JSON type the sender uses.
         */
        public static class Rn implements Serializable {
            private static final long serialVersionUID = 1L;

            @Expose
            @SerializedName("moduleName")
            public String moduleName;

            /**
             * rn 样式区分
             */
            @Expose
            @SerializedName("style")
            public int style;

            @Expose
            @SerializedName("bottomHeight")
            public String bottomHeight;

            @Expose
            @SerializedName("contentHeightRatio")
            public float contentHeightRatio;

            @Expose
            @SerializedName("contentHeight")
            public int contentHeight;

            @Expose
            @SerializedName("headerHeight")
            public float headerHeight;

            @Expose
            @SerializedName("title")
            public String title;

            @Expose
            @SerializedName("containerBackgroundColor")
            public String containerBackgroundColor;

            @Expose
            @SerializedName("enableBlackClickClose")
            public String enableBlackClickClose;


            @Override
            public String toString() {
                return "Rn{" +
                        "moduleName='" + moduleName + '\'' +
                        ", style=" + style +
                        ", bottomHeight='" + bottomHeight + '\'' +
                        ", contentHeightRatio=" + contentHeightRatio +
                        ", contentHeight=" + contentHeight +
                        ", headerHeight='" + headerHeight + '\'' +
                        ", title='" + title + '\'' +
                        ", containerBackgroundColor='" + containerBackgroundColor + '\'' +
                        ", enableBlackClickClose='" + enableBlackClickClose +
                        "";
            }

            /**
             * Sets only module name and style; every other field keeps its default of null, 0 or
             * 0f, so callers that need heights or a title must assign them afterwards.
             */
            public static Rn simple(String moduleName,int style){
                Rn rn = new Rn();
                rn.moduleName = moduleName;
                rn.style = style;
                return rn;
            }
        }

        /**
         * The same layout fields as Rn, but keyed by rnModuleName and without style; having no
         * toString, it prints inside Template.toString as the default class name and hash text.
         */
        public static class RnDrawer implements Serializable {
            @Expose
            @SerializedName("rnModuleName")
            public String rnModuleName;

            @Expose
            @SerializedName("bottomHeight")
            public String bottomHeight;

            @Expose
            @SerializedName("contentHeightRatio")
            public float contentHeightRatio;

            @Expose
            @SerializedName("contentHeight")
            public int contentHeight;

            @Expose
            @SerializedName("headerHeight")
            public float headerHeight;

            @Expose
            @SerializedName("title")
            public String title;

            @Expose
            @SerializedName("containerBackgroundColor")
            public String containerBackgroundColor;

            @Expose
            @SerializedName("enableBlackClickClose")
            public String enableBlackClickClose;
        }

        /**
         * 获取“desc”字段的值
         */
        @Nullable
        public String getDesc(){
            // Returns null for a missing or empty map, so callers always need a null check.
            if (desc == null || desc.isEmpty()) {
                return null;
            }
            // An entry under a fixed key is preferred; TextUtils.isEmpty treats both a null and an
            // empty value as missing, which sends control to the fallback.
            String currentLanguageDesc = desc.get("");
            if (TextUtils.isEmpty(currentLanguageDesc)) {
                try {
                    // Falls back to the first value the HashMap iterates, which depends on hash
                    // order rather than on JSON or insertion order; the map is non-empty here, so
                    // next() yields a value, which may itself be null, and any exception just
                    // leaves the result unchanged.
                    currentLanguageDesc = desc.values().iterator().next();
                } catch (Exception e) {

                }
            }
            return currentLanguageDesc;
        }
    }

    /**
     * Transfer details under the trans key: an int code, several strings and a nested transInfo
     * holding groupId, appId, entry, venderId, pid and orderId.
     */
    public static class trans implements Serializable {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("code")
        public int code;

        @Expose
        @SerializedName("transDdDest")
        public String transDdDest;
        @Expose
        @SerializedName("showSubmitArbit")
        public String showSubmitArbit;
        @Expose
        @SerializedName("leaveMsg")
        public String leaveMsg;
        @Expose
        @SerializedName("telUrl")
        public String telUrl;

        @Expose
        @SerializedName("transInfo")
        public transInfo transInfo;


        @Override
        public String toString() {
            return "trans{" +
                    "code=" + code +
                    ", transDdDest='" + transDdDest + '\'' +
                    ", showSubmitArbit='" + showSubmitArbit + '\'' +
                    ", leaveMsg='" + leaveMsg +
                    "" + telUrl + '\'' +
                    ", transInfo=" + transInfo +
                    '}';
    }
    }

    /**
     * toString returns only h5Info, printing null as the text null, so the body's toString shows
     * it without a label.
     */
    public static class ext implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("h5Info")
        public String h5Info;

        @Override
        public String toString() {
            return
                    h5Info +""
                    ;
        }
    }

    public static class transInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("groupId")
        public String groupId;

        @Expose
        @SerializedName("appId")
        public String appId;
        @Expose
        @SerializedName("entry")
        public String entry;
        @Expose
        @SerializedName("venderId")
        public String venderId;
        @Expose
        @SerializedName("pid")
        public String pid;
        @Expose
        @SerializedName("orderId")
        public String orderId;

        @Override
        public String toString() {
            return "transInfo{" +
                    "groupId='" + groupId + '\'' +
                    ", appId='" + appId + '\'' +
                    ", entry='" + entry + '\'' +
                    ", venderId='" + venderId + '\'' +
                    ", pid='" + pid + '\'' +
                    ", orderId='" + orderId +
                    ""
                    ;
        }
}
  /**
   * A single code string; the body creates one up front so a newly constructed body never has a
   * null action.
   */
  public static class Action implements Serializable {
        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("code")
        public String code;

        @Override
        public String toString() {
            return "Action{" +
                    "code='" + code +
                    "";
        }
  }

        /**
         * A raw Map, so Gson fills it with its generic types: nested objects as maps, arrays as
         * lists and JSON numbers as Double by default, and readers must cast. Though declared
         * after the nested classes, it belongs to the body and is printed by toString.
         */
        @Expose
        @SerializedName("updata")
        public Map updata;
}
