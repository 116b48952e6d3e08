/*
 * Holds a group-member reply parsed with Gson: status code and message, role, avatar, group
 * identifiers and a member list. The members arrive as the raw string chat_users. A separately
 * built list of ChatUsersBean is stored through setChat_users_after_format, and getChat_users
 * returns that list rather than the string. Each member may carry Label entries whose
 * BackgroundColor holds a colors array and a deg value.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DDGroupMembers implements Serializable {
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("chat_users")
    public String chat_users;
    public List<ChatUsersBean> chat_users_after_format;
    @Expose
    @SerializedName("kickNum")
    public String kickNum;
    @Expose
    @SerializedName("role")
    public String role;
    @Expose
    @SerializedName("noWord")
    public String noWord;
    @Expose
    @SerializedName("groupAvatar")
    public String groupAvatar;
    @Expose
    @SerializedName("groupId")
    public String groupId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("msg")
    public String msg;

    @SerializedName("pid")
    public String pid;

    /**
     * Parsed as a long, so a missing key leaves 0 and a non-numeric value makes Gson fail the
     * parse.
     */
    @Expose
    @SerializedName("ver")
    public long ver;
    @SerializedName("cxRole")
    public String cxRole;

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("isDissolve")
    public String isDissolve;
    @SerializedName("groupBackImg")
    public String groupBackImg;

    /**
     * The codes run from "0" to "3" and are strings, so they must be compared with equals, not ==.
     */
    public interface FansLevel {
        String FANS_LEVEL_LOW = "0";
        String FANS_LEVEL_NORMAL = "1";
        String FANS_LEVEL_MEDIUM = "2";
        String FANS_LEVEL_HIGH = "3";
    }

    @Override
    public String toString() {
        // Includes only code, chat_users (the raw string, not the formatted list), kickNum and
        // role.
        return "GroupMembers{" +
                "code='" + code + '\'' +
                ", chat_users=" + chat_users +
                ", kickNum='" + kickNum + '\'' +
                ", role='" + role;
    }

    @SerializedName("groupDeletTips")
    public String groupDeletTips;//  删除群的提示
    @SerializedName("groupDeletBaffleTips")
    public String groupDeletBaffleTips;//删除群的二次提示
    @SerializedName("groupTipGray")
    public String groupTipGray;
    @SerializedName("groupTipBlack")
    public String groupTipBlack;
    @SerializedName("groupTipIcon")
    public String groupTipIcon;

    @SerializedName("subKind")
    public int subKind;

    /**
     * Despite its name, returns the formatted list rather than the chat_users string; it stays
     * null until setChat_users_after_format has run.
     */
    public List<ChatUsersBean> getChat_users() {
        return chat_users_after_format;
    }

    public void setChat_users_after_format(List<ChatUsersBean> chat_users_after_format) {
        this.chat_users_after_format = chat_users_after_format;
    }

    public final class Code {
        public static final String C_3005 = "3005";
    }

    public static class ChatUsersBean implements Serializable {
        @Expose
        @SerializedName("pin")
        public String pin;
        @Expose
        @SerializedName("role")
        public String role;
        /**
         * The initializer runs because Gson uses the no-argument constructor, so an absent nick
         * key leaves "" rather than null; an explicit JSON null still sets null.
         */
        @Expose
        @SerializedName("nick")
        public String nick = "";
        @Expose
        @SerializedName("initials")
        public String initials;
        @Expose
        @SerializedName("avatar")
        public String avatar;
        @Expose
        @SerializedName("level")
        public String level;
        @Expose
        @SerializedName("label")
        public ArrayList<Label> label;

        @Override
        public String toString() {
            return "ChatUsersBean{" +
                    "pin='" + pin + '\'' +
                    ", role='" + role + '\'' +
                    ", nick='" + nick + '\'' +
                    ", initials='" + initials + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", level='" + level;
        }

        public static class Label implements Serializable {
            @Expose
            @SerializedName("backgroundColor")
            public BackgroundColor backgroundColor;
            @Expose
            @SerializedName("frontColor")
            public String frontColor;
            @Expose
            @SerializedName("text")
            public String text;


            public static class BackgroundColor implements Serializable {
                @Expose
                @SerializedName("colors")
                public String[] colors;
                @Expose
                @SerializedName("deg")
                public int deg;

            }
        }

        public String isCheckBoxBeenChoosed;
    }
}
