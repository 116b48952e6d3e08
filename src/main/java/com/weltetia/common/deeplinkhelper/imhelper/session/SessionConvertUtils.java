/*
 * Converts stored session rows and raw socket-message JSON into RecentContactEntity items and into
 * the one-line preview text shown for each session's last message. convertRecentItem dispatches on
 * sessionType, copies display fields, and derives lastMsg from the stored content, checking
 * deletion and revoke state. For custom sessions it first tries handleSessionLastMsg and otherwise
 * uses message_body_type; template2 content goes through getLastMsgTagForTemplate2. That method
 * relies on toSocketMessage to decode the JSON into the concrete message class registered for its
 * type. Everything is static and stateless apart from the public mutable type codes, template
 * constants and URL pattern, which every call reads as they stand at call time.
 */
package com.weltetia.common.deeplinkhelper.imhelper.session;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.view.a_2;
import androidx.core.content.b_2;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.icssdk_log.LogProxy;
import com.weltetia.app.mall.bundle.icssdklib.R;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.smile.utils.GsonFactory;
import com.weltetia.common.deeplinkhelper.imhelper.RecentContactEntity;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.JdSdk;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定义一系列的转化方法，转化不同的实体；
 */
public class SessionConvertUtils {

    private static final String TAG = "SessionConvertUtils";

    /**
     * Codes compared against SessionList.sessionType in convertRecentItem: 2 picks the group
     * branch and 1 the contact branch. Any other value, not only 5, lands in the custom branch.
     * The fields are public and non-final, so reassigning them at runtime changes which branch a
     * row takes.
     */
    public static int TYPE_GROUP = 2;
    public static int TYPE_CONTACT = 1;
    public static int TYPE_VENDER = 5;

    /**
     * Template nativeId values that the group branch of convertRecentItem tests in this order (new
     * goods, manual edit, lucky red packet) before falling back to the template description. Being
     * mutable statics, whatever they hold at call time is what gets matched.
     */
    public static String CODE_TYPE_GROUP_CHAT_MESSAGE_TEMPLATE_MANUAL_EDIT = "";
    public static String CODE_TYPE_GROUP_CHAT_MESSAGE_TEMPLATE_NEW_GOODS = "";
    public static String CODE_TYPE_CHAT_MESSAGE_TEMPLATE_LUCKY_REDPACKET = "";

    public static String urlPattern = "";
    /**
     * Compiled once at class load and reused by replaceUrl, which swaps each match for the
     * localized link label; reassigning this field changes what every later preview rewrites.
     */
    public static Pattern PATTERN_URL = Pattern
            .compile("");

    /**
     * Builds the preview text for a template2 message from its raw JSON. Empty content returns the
     * generic template tip. When the top-level object has a body key, the template is read from
     * the decoded down chat message's body; otherwise it is read from the base message itself. In
     * both paths a non-empty template description wins, then the nativeId/code cascade, then title
     * or desc from the data payload, and the generic tip is the final fallback.
     */
    public static String getLastMsgTagForTemplate2(String content) {
        Context context = JdSdk.getInstance().getApplicationContext();
        String tips = context.getString(R.string.icssdk_lib_msg_template);
        if (TextUtils.isEmpty(content)) {
            return tips;
        }
        // This parse only tests for a body key and sits outside any try block here, so an
        // exception it raises reaches the caller; convertRecentItem wraps its call in a try.
        JDJSONObject json = JDJSON.parseObject(content);

        // Decoded once and shared by both paths; it is null when toSocketMessage fails, and then
        // the body path falls straight to the generic tip while the other path's field access is
        // caught by its try.
        DDBaseMsg sktMessage = toSocketMessage(content);
        // A body object means the down-chat shape with the template nested inside body; without
        // it, template, action and data sit directly on the base message.
        if (json.containsKey("body")) {
            // A read-ack, an unmapped type or any other message class skips this block and ends at
            // the final generic tip.
            if (sktMessage instanceof TcpDownChatMsg) {
                TcpDownChatMsg chatMessage = (TcpDownChatMsg) sktMessage;
                if (chatMessage.body != null && chatMessage.body.template != null) {
                    TcpChatMsgBody.Template template = chatMessage.body.template;
                    // An explicit description overrides every nativeId-specific wording below.
                    String desc = template.getDesc();
                    if (!TextUtils.isEmpty(desc)) {
                        return desc;
                    }
                    // The cascade is first-match: conditions are tested top to bottom and the
                    // earliest one that holds decides, so reordering branches changes results
                    // whenever two conditions can both hold.
                    if ("".equals(template.nativeId)) {
                        // Mode "1" reads the message field of the nested data object; an empty
                        // result, including a parse failure, falls back to the fixed localized
                        // label.
                        String tipsForBool = getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "1");
                        return TextUtils.isEmpty(tipsForBool) ? context.getString(R.string.icssdk_lib_template2_bool) : tipsForBool;
                    } else if ("".equals(template.nativeId)) {
                        String tipsForMenu = getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "1");
                        return TextUtils.isEmpty(tipsForMenu) ? context.getString(R.string.icssdk_lib_template2_menu) : tipsForMenu;
                    } else if ("".equals(template.nativeId) || "".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_order);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_service_ticket);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_pack_list);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_delivery_first);
                    } else if ("".equals(template.nativeId)) {
                        String tipsForTrans = getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "1");
                        return TextUtils.isEmpty(tipsForTrans) ? context.getString(R.string.icssdk_lib_template2_trans) : tipsForTrans;
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_trans);
                    } else if (chatMessage.body.action != null && "trans.to.im".equals(chatMessage.body.action.code)) {
                        return context.getString(R.string.icssdk_lib_template2_trans);
                    } else if ("".equals(template.nativeId) || "".equals(template.nativeId) || "".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_product);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_param);
                    } else if ("".equals(template.nativeId)) {
                        String tipsForQuickCard = getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "1");
                        return TextUtils.isEmpty(tipsForQuickCard) ? context.getString(R.string.icssdk_lib_template2_quickcard) : tipsForQuickCard;
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_promotion);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_weather);
                    } else if ("".equals(template.nativeId)) {
                        // Mode "0" reads the title field instead of message; an empty title gives
                        // the receipt label.
                        String tipsForReceipt = getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "0");
                        return TextUtils.isEmpty(tipsForReceipt) ? context.getString(R.string.icssdk_lib_template2_receipt) : tipsForReceipt;
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_image);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_order_confirm);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_coupon);
                    } else if (!TextUtils.isEmpty(template.code) && "SkillGroup".equals(template.code)) {
                        return context.getString(R.string.icssdk_lib_template2_skill);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_down);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_add_group);
                    } else if ("".equals(template.nativeId)) {
                        // Passes the title extracted in mode "0" to b_2.a and returns that result
                        // directly, with no localized fallback when the title is empty.
                        return b_2.a("", getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "0"), "");
                    } else if ("".equals(template.nativeId)) {
                        return b_2.a("", getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "1"), "");
                    } else if ("".equals(template.nativeId)) {
                        return b_2.a("", getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "0"), "");
                    } else if ("".equals(template.nativeId)) {
                        return b_2.a("", getMessageCenterLastMessageTipContentByTCPBody(chatMessage, "0"), "");
                    } else if ("".equals(template.nativeId)) {
                        // Decodes body.data as a combined template; only the menuAndQuickcard
                        // style returns here, while any other style or an incomplete decode falls
                        // through to the title and desc lookup below.
                        DDCombineTemplate mCombineTemplate = GsonFactory.getInstance().formJson(chatMessage.body.data, DDCombineTemplate.class);
                        if (mCombineTemplate != null && mCombineTemplate.tplData != null && mCombineTemplate.tplData.templates != null) {
                            if (!TextUtils.isEmpty(mCombineTemplate.tplData.style) && TextUtils.equals(mCombineTemplate.tplData.style, "menuAndQuickcard")) {
                                return context.getString(R.string.icssdk_lib_template2_menu_and_quickcard);
                            }
                        }
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_order_confirm);
                    }

                    // Replaces body.data with the body.data node re-serialized from the original
                    // content; when content has no body.data this becomes null, both parses below
                    // fail into their catch blocks, and title and desp stay empty.
                    chatMessage.body.data = convertBodyData2JsonStr(content);
                    JSONObject notifyJson;

                    String title = "";
                    try {
                        notifyJson = new JSONObject(chatMessage.body.data);
                        // Any failure here, including an absent nested object, is swallowed and
                        // leaves title empty, which later selects the localized default.
                        title = notifyJson.optJSONObject("").optString("title", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // desp is only consulted by the image-text case, after an empty title.
                    String desp = "";
                    try {
                        notifyJson = new JSONObject(chatMessage.body.data);
                        desp = notifyJson.optJSONObject("").optString("desc", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Second cascade for templates whose text lives in the data payload: each case
                    // prefers the title and otherwise uses a localized default.
                    if ("".equals(template.nativeId)) {
                        return TextUtils.isEmpty(title) ? context.getString(R.string.icssdk_lib_template2_cut_notify) : title;
                    } else if (!"".equals(template.nativeId) && !TextUtils.equals("", template.nativeId)) {
                        if ("".equals(template.nativeId)) {
                            if (!TextUtils.isEmpty(title)) {
                                return title;
                            } else {
                                return !TextUtils.isEmpty(desp) ? desp : context.getString(R.string.icssdk_lib_template2_image_text);
                            }
                        } else if ("".equals(template.nativeId)) {
                            return !TextUtils.isEmpty(title) ? title : context.getString(R.string.icssdk_lib_template2_order_urge);
                        } else if ("".equals(template.nativeId)) {
                            return !TextUtils.isEmpty(title) ? title : context.getString(R.string.icssdk_lib_template2_image_text_activity);
                        } else if (TextUtils.equals(template.nativeId, "red_packet")) {
                            String messageRecent = context.getString(R.string.icssdk_lib_template2_red_packet);
                            try {
                                String bodyData = chatMessage.body.data;
                                if (!TextUtils.isEmpty(bodyData)) {
                                    JSONObject bodyContentJson;
                                    // A leading bracket is the only test for the array form;
                                    // anything else is parsed as an object.
                                    if (bodyData.startsWith("[")) {
                                        bodyContentJson = new JSONArray(bodyData).getJSONObject(0);
                                    } else {
                                        bodyContentJson = new JSONObject(bodyData);
                                    }
                                    JSONObject redPacketJson = bodyContentJson.optJSONObject("redpacket");
                                    title = redPacketJson.optString("title", "");
                                }
                                // When body.data is empty, title keeps the value extracted above,
                                // which is empty in that case, so the prefix is returned alone.
                                return messageRecent + title;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return messageRecent;
                            }
                        } else {
                            // Any other nativeId reaching this point gets the generic template
                            // tip.
                            return tips;
                        }
                    } else {
                        return !TextUtils.isEmpty(title) ? title : context.getString(R.string.icssdk_lib_template2_road);
                    }
                }
            }
        } else {
            // Top-level template path: one try covers the whole block, so a null sktMessage or any
            // parse error is logged and ends at the generic tip.
            try {
                TcpChatMsgBody.Template template = sktMessage.template;
                if (template != null) {
                    String desc = template.getDesc();
                    if (!TextUtils.isEmpty(desc)) {
                        return desc;
                    }
                    // Mirrors the body path but reads the payload through
                    // getMessageCenterLastMessageTipContent on the base message. Its cases differ,
                    // with some mapped to other labels and one not returning, so the two cascades
                    // must be edited separately.
                    if ("".equals(template.nativeId)) {
                        String tipsForBool = getMessageCenterLastMessageTipContent(sktMessage, "1");
                        return TextUtils.isEmpty(tipsForBool) ? context.getString(R.string.icssdk_lib_template2_bool) : tipsForBool;
                    } else if ("".equals(template.nativeId)) {
                        String tipsForMenu = getMessageCenterLastMessageTipContent(sktMessage, "1");
                        return TextUtils.isEmpty(tipsForMenu) ? context.getString(R.string.icssdk_lib_template2_menu) : tipsForMenu;
                    } else if ("".equals(template.nativeId) || "".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_order);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_service_ticket);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_pack_list);
                    } else if ("".equals(template.nativeId)) {
                        // 不在此处返回，继续按标题解析
                    } else if ("".equals(template.nativeId)) {
                        String tipsForTrans = getMessageCenterLastMessageTipContent(sktMessage, "1");
                        return TextUtils.isEmpty(tipsForTrans) ? context.getString(R.string.icssdk_lib_template2_trans) : tipsForTrans;
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_trans);
                    } else if (sktMessage.action != null && "trans.to.im".equals(sktMessage.action.code)) {
                        return context.getString(R.string.icssdk_lib_template2_trans);
                    } else if ("".equals(template.nativeId) || "".equals(template.nativeId) || "".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_product);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_param);
                    } else if ("".equals(template.nativeId)) {
                        String tipsForQuickCard = getMessageCenterLastMessageTipContent(sktMessage, "1");
                        return TextUtils.isEmpty(tipsForQuickCard) ? context.getString(R.string.icssdk_lib_template2_quickcard) : tipsForQuickCard;
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_promotion);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_weather);
                    } else if ("".equals(template.nativeId)) {
                        String tipsForReceipt = getMessageCenterLastMessageTipContent(sktMessage, "0");
                        return TextUtils.isEmpty(tipsForReceipt) ? context.getString(R.string.icssdk_lib_template2_receipt) : tipsForReceipt;
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_image);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_order_confirm);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_coupon);
                    } else if (!TextUtils.isEmpty(template.code) && "SkillGroup".equals(template.code)) {
                        return context.getString(R.string.icssdk_lib_template2_skill);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_down);
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_eve);
                    } else if ("".equals(template.nativeId)) {
                        // Wraps the extracted title in square brackets; an empty title yields
                        // "[]".
                        return "[" + getMessageCenterLastMessageTipContent(sktMessage, "0") + "]";
                    } else if ("".equals(template.nativeId)) {
                        return "[" + getMessageCenterLastMessageTipContent(sktMessage, "1") + "]";
                    } else if ("".equals(template.nativeId)) {
                        return "[" + getMessageCenterLastMessageTipContent(sktMessage, "0") + "]";
                    } else if ("".equals(template.nativeId)) {
                        return "[" + getMessageCenterLastMessageTipContent(sktMessage, "0") + "]";
                    } else if ("".equals(template.nativeId)) {
                        return context.getString(R.string.icssdk_lib_template2_order_confirm);
                    }
                    // Title and desc come from the base message's data; a null data makes the
                    // JSONObject constructor throw, leaving both empty.
                    String title = "";
                    try {
                        JSONObject notifyJson = new JSONObject(sktMessage.data);
                        title = notifyJson.optJSONObject("").optString("title", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String desp = "";
                    try {
                        JSONObject notifyJson = new JSONObject(sktMessage.data);
                        desp = notifyJson.optJSONObject("").optString("desc", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Unlike the body path, a nativeId that matches none of these cases drops out
                    // of the cascade and returns the generic tip at the end of the method.
                    if ("".equals(template.nativeId)) {
                        return TextUtils.isEmpty(title) ? context.getString(R.string.icssdk_lib_template2_cut_notify) : title;
                    } else if ("".equals(template.nativeId) || TextUtils.equals("", template.nativeId)) {
                        return !TextUtils.isEmpty(title) ? title : context.getString(R.string.icssdk_lib_template2_road);
                    } else if ("".equals(template.nativeId)) {
                        if (!TextUtils.isEmpty(title)) {
                            return title;
                        } else {
                            return !TextUtils.isEmpty(desp) ? desp : context.getString(R.string.icssdk_lib_template2_image_text);
                        }
                    } else if ("".equals(template.nativeId)) {
                        return !TextUtils.isEmpty(title) ? title : context.getString(R.string.icssdk_lib_template2_order_urge);
                    } else if ("".equals(template.nativeId)) {
                        return !TextUtils.isEmpty(title) ? title : context.getString(R.string.icssdk_lib_template2_image_text_activity);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shared fallback for: a body message that is not a down chat message or has no template,
        // a null top-level template, an unmatched top-level nativeId, and any swallowed exception
        // in that path.
        return tips;
    }


    /**
     * Two-stage Gson decode: first into DDBaseMsg to learn type, then into the concrete class
     * registered for that type in DDMessageType.msgDownTypeClsMap. Returns null for empty input,
     * the base-typed message when the type is unmapped or a later step fails, and for read-ack
     * classes an instance whose body list is built by hand from the JSON body array.
     */
    public static DDBaseMsg toSocketMessage(String jsonStr) {
        DDBaseMsg sktMessage = null;
        Class cls;
        JSONObject jsonObject;
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return sktMessage;
            }
            // This first decode exists only to read type; if it throws, the outer catch logs and
            // returns null.
            sktMessage = GsonFactory.getInstance().formJson(jsonStr, DDBaseMsg.class);

            // 根据type类型，分发到不同的通道进行解析
            cls = DDMessageType.msgDownTypeClsMap.get(sktMessage.type);
            // Unmapped types return the base-typed decode, which carries only the DDBaseMsg
            // fields.
            if (cls == null) {
                return sktMessage;
            }
            // A throwaway instance is created just to test the class against
            // TcpDownSendMsgReadAck, so each mapped class needs an accessible no-arg constructor;
            // otherwise the exception is logged and the base message is returned.
            if (!(cls.newInstance() instanceof TcpDownSendMsgReadAck)) {
                sktMessage = (DDBaseMsg) GsonFactory.getInstance().formJson(jsonStr, cls);
                // Non-ack messages have content swapped for contentToC, when present, before being
                // returned.
                deAssignContent(sktMessage);
                return sktMessage;
            }
            try {
                // Read-acks are walked with org.json because their body is an array of per-session
                // acknowledgements.
                jsonObject = new JSONObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                return sktMessage;
            }
        } catch (Exception e) {
            // Logs the input JSON together with the exception text; the return is null if the
            // first decode failed, or the base-typed message if a later step did.
            LogProxy.e("TAG", a_2.c("toSocketMessage.jsonString=", jsonStr, "  #  Exception:").append(e.toString()).toString());
            e.printStackTrace();
            return sktMessage;
        }

        try {
            // getJSONArray throws when body is missing or not an array; the catch then retries a
            // plain decode into the ack class.
            JSONArray chatMessageBodys = jsonObject.getJSONArray("body");
            if (chatMessageBodys != null && chatMessageBodys.length() > 0) {
                TcpDownSendMsgReadAck msgReadAck = (TcpDownSendMsgReadAck) cls.newInstance();
                // The fresh ack instance is populated through parse from the base message, and its
                // body list is then replaced with a new list, so only the entries in this JSON are
                // kept.
                msgReadAck.parse(sktMessage, cls);
                msgReadAck.msgReadAckBodys = new ArrayList<>();
                // Each array element becomes one Body; absent keys become empty strings because
                // optString defaults to "", and a non-object element throws into the fallback
                // decode.
                for (int i = 0; i < chatMessageBodys.length(); i++) {
                    JSONObject cmb = chatMessageBodys.getJSONObject(i);
                    TcpDownSendMsgReadAck.Body msgReadAckBody = new TcpDownSendMsgReadAck.Body();
                    msgReadAckBody.sessionId = cmb.optString("sessionId");
                    msgReadAckBody.sid = cmb.optString("");
                    msgReadAckBody.id = cmb.optString("");
                    msgReadAckBody.datetime = cmb.optString("datetime");
                    msgReadAckBody.mid = cmb.optString("mid");
                    msgReadAck.msgReadAckBodys.add(msgReadAckBody);
                }
                return msgReadAck;
            }
            // An empty body array returns the base-typed message rather than an ack with no
            // entries.
            return sktMessage;
        } catch (Exception e) {
            // 回执解析失败时按单条消息解析
            try {
                // Fallback when the array walk fails; if this decode throws too, the base-typed
                // message is returned.
                return (DDBaseMsg) GsonFactory.getInstance().formJson(jsonStr, cls);
            } catch (Exception dataE) {
                dataE.printStackTrace();
                return sktMessage;
            }
        }
    }

    /**
     * Returns the body.data node of a message JSON as text: a nested object or array is
     * re-serialized and a primitive becomes its string form, so {"body":{"data":{"a":1}}} gives
     * {"a":1}. Returns null when content is not JSON, has no body object, or body has no data,
     * logging the failure.
     */
    public static String convertBodyData2JsonStr(String content) {
        try {
            JSONObject body = new JSONObject(content);
            JSONObject data = body.getJSONObject("body");

            if (data != null) {
                Object item = data.opt("data");
                if (item != null) {
                    return item.toString();
                }
            }
        } catch (Exception e) {
            LogProxy.e("SessionConvertUtils", "convertBodyData2JsonStr: >>><<< exception: ", e);
        }
        return null;
    }

    /**
     * Maps one stored SessionList row to a RecentContactEntity, choosing the group, contact or
     * custom branch by sessionType. Each branch copies display fields and then derives lastMsg,
     * the preview line; pin is the current user's pin, used to word revokes. Returns null for a
     * null row, or in the custom branch when message_datetime is 0; the contact branch can return
     * an entity whose lastMsg was never set.
     */
    public static RecentContactEntity convertRecentItem(String pin, SessionList sessionList) {
        if (sessionList == null) {
            return null;
        }

        RecentContactEntity item = null;
        if (sessionList.sessionType == TYPE_GROUP) {

            item = new RecentContactEntity();
            item.lastMsgId = sessionList.message_id;
            // Written as the literal 2, independent of the TYPE_GROUP field's current value.
            item.sessionType = 2;
            item.businessType = sessionList.businessType;
            item.jumpLink = sessionList.jumpLink;
            item.sessionId = sessionList.sessionkey;
            item.avatar = sessionList.avatar;
            item.name = sessionList.realName;
            item.lastMsgDate = sessionList.message_datetime;
            item.opt = sessionList.opt;
            item.topTimestamp = sessionList.topTimeStamp;
            item.subKind = sessionList.subKind;
            item.isDissolve = sessionList.isDissolve;
            item.sessionAppId = sessionList.sessionAppId;
            item.venderLabelIcons = sessionList.venderLabelIcons;
            // An unread count is carried only for businessType 3, narrowed from the stored count
            // to int (for example 5 stays 5); every other business type shows 0.
            item.unread = sessionList.businessType == 3 ? ((int) sessionList.unreadCount) : 0;

            // businessType 3 returns early for empty content, deletions, revokes, chat messages
            // and errors; any other message type falls out of this block into the generic group
            // rules below.
            if (sessionList.businessType == 3) {
                try {
                    if (TextUtils.isEmpty(sessionList.content)) {
                        item.lastMsg = "";
                        return item;
                    }
                    // getString throws when type is missing, which lands in the catch and sets the
                    // unknown-message label even for deleted records.
                    JSONObject jsonObject = new JSONObject(sessionList.content);
                    String type = jsonObject.getString("type");

                    // Decoded before the delete check because the revoke branch needs the sender
                    // pin from it.
                    TcpDownChatMsg chatMessage = GsonFactory.getInstance().formJson(sessionList.content, TcpDownChatMsg.class);

                    // A delete flag overrides every other preview; it is compared as the string
                    // "1".
                    boolean delFlag = "1".equals(jsonObject.optString("delFlag"));
                    if (delFlag) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_message_deleted); // 该消息已被删除
                        return item;
                    }

                    if (TextUtils.equals(type, "revoke_message")) {
                        // The self-revoke wording is used only when the sender pin equals the pin
                        // argument exactly; TextUtils.equals is case-sensitive, so differently
                        // cased pins read as another user's revoke.
                        item.lastMsg = TextUtils.equals(chatMessage.from.pin, pin)
                                ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_master)
                                : JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_others);
                        return item;
                    } else if (TextUtils.equals(type, "chat_message")) {
                        if (TextUtils.equals(chatMessage.body.type, "text")) {
                            // Content that isRichText accepts collapses to a fixed rich-text
                            // label; plain text keeps its words but has links replaced via
                            // replaceUrl.
                            item.lastMsg = isRichText(chatMessage.body.content) ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_rich) : replaceUrl(chatMessage.body.content);
                        } else if (TextUtils.equals(chatMessage.body.type, "image")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_img);
                        } else if (TextUtils.equals(chatMessage.body.type, "video")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_video);
                        } else if (TextUtils.equals(chatMessage.body.type, "file")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_file);
                        } else if (TextUtils.equals(chatMessage.body.type, "voice")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_voice);
                        } else if ("template2".equals(chatMessage.body.type)) {
                            // Only the template description is shown here; a missing template or
                            // empty description gives the unknown-message label.
                            String desc = chatMessage.body.template != null
                                    ? chatMessage.body.template.getDesc()
                                    : null;
                            item.lastMsg =
                                    TextUtils.isEmpty(desc) ?
                                            JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_template_last_msg_unknown) //无法识别的消息
                                            : desc;
                        }
                        // Body types not listed above leave lastMsg unset, so the entity is
                        // returned with a null preview.
                        return item;
                    }


                } catch (Exception e) {
                    // Any failure in this block, including a null body or sender, ends with the
                    // unknown-message label.
                    LogProxy.e(TAG, e.toString());
                    item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_template_last_msg_unknown); //无法识别的消息
                    return item;
                }
            }

            // 最后一条消息类型
            try {
                JSONObject jsonObject = new JSONObject(sessionList.content);
                // Here the delete check runs before type is read, so a deleted record without a
                // type still gets the deleted label instead of failing.
                boolean delFlag = "1".equals(jsonObject.optString("delFlag"));
                if (delFlag) {
                    item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_message_deleted); // 该消息已被删除
                    return item;
                }
                String type = jsonObject.getString("type");

                // Decoded for every type because the revoke checks below read the sender from it.
                TcpDownChatMsg chatMessage = GsonFactory.getInstance().formJson(sessionList.content, TcpDownChatMsg.class);

                if (TextUtils.equals(type, "chat_message")) {
                    if (TextUtils.equals(chatMessage.body.type, "text")) {
                        item.lastMsg = isRichText(chatMessage.body.content) ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_rich) : replaceUrl(chatMessage.body.content);
                    } else if (TextUtils.equals(chatMessage.body.type, "image")) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_img);
                    } else if (TextUtils.equals(chatMessage.body.type, "video")) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_video);
                    } else if ("template2".equals(chatMessage.body.type)) {
                        try {
                            // The three template constants are tested in order before the
                            // description fallback; a null nativeId makes equals throw, and the
                            // inner catch logs it with lastMsg left as it was.
                            if (chatMessage.body.template != null && chatMessage.body.template.nativeId.equals(CODE_TYPE_GROUP_CHAT_MESSAGE_TEMPLATE_NEW_GOODS)) {
                                item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_order_new);
                            } else if (chatMessage.body.template != null && chatMessage.body.template.nativeId.equals(CODE_TYPE_GROUP_CHAT_MESSAGE_TEMPLATE_MANUAL_EDIT)) {
                                item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_sku_new);
                            } else if (chatMessage.body.template != null && chatMessage.body.template.nativeId.equals(CODE_TYPE_CHAT_MESSAGE_TEMPLATE_LUCKY_REDPACKET)) {
                                //[送红包]消息
                                item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_lucky_redpacket);
                            } else {
                                String desc = chatMessage.body.template != null
                                        ? chatMessage.body.template.getDesc()
                                        : null;
                                item.lastMsg =
                                        TextUtils.isEmpty(desc) ?
                                                JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_notSurportedMessageRecent) //无法识别的消息
                                                : desc;
                            }
                        } catch (Exception e) {
                            LogProxy.e(TAG, ">>><<<:", e);
                        }
                    }
                } else if (TextUtils.equals(type, "revoke_message")) {
                    item.lastMsg = TextUtils.equals(chatMessage.from.pin, pin)
                            ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_master)
                            : JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_others);
                    return item;
                } else {
                    // Every type other than chat and revoke is treated as a group system notice
                    // and decoded as DDGroupSystemDownMsg for handleGroupSystemMsg.
                    item.lastMsg = handleGroupSystemMsg((DDGroupSystemDownMsg) GsonFactory.getInstance().formJson(sessionList.content, DDGroupSystemDownMsg.class));
                }

                try {
                    // A revokeFlag of "1" overrides whatever preview was chosen above, including
                    // group system text; the try absorbs a missing sender.
                    if (TextUtils.equals(chatMessage.revokeFlag, "1")) {
                        item.lastMsg = TextUtils.equals(chatMessage.from.pin, pin)
                                ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_master)
                                : JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_others);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // RESERVED_WORD2 equal to "0" prefixes the preview with the localized
                // icssdk_lib_groupchat_isat text in square brackets; it runs after the revoke
                // override, so a revoked preview also gets the prefix.
                if (TextUtils.equals(sessionList.RESERVED_WORD2, "0")) {
                    try {
                        item.lastMsg = "[" + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_groupchat_isat) + "]" + item.lastMsg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return item;

            } catch (Exception e) {
                LogProxy.e(TAG, ">>><<<:", e);
                // On a parse failure the prefix is still applied to whatever lastMsg held before
                // the exception.
                if (TextUtils.equals(sessionList.RESERVED_WORD2, "0")) {
                    try {
                        item.lastMsg = "[" + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_groupchat_isat) + "]" + item.lastMsg;
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
                return item;
            }
        } else if (sessionList.sessionType == TYPE_CONTACT) {
            item = new RecentContactEntity();
            item.lastMsgId = sessionList.message_id;
            item.sessionType = 1;
            item.businessType = sessionList.businessType;
            item.jumpLink = sessionList.jumpLink;
            item.toPin = sessionList.toPin;
            item.toApp = sessionList.toApp;
            item.sessionId = sessionList.sessionkey;

            item.avatar = sessionList.avatar;
            item.name = sessionList.realName;
            item.lastMsgDate = sessionList.message_datetime;
            item.opt = sessionList.opt;
            item.topTimestamp = sessionList.topTimeStamp;

            item.unread = sessionList.businessType == 3 ? ((int) sessionList.unreadCount) : 0;
            // businessType 3 contacts follow the same preview rules as group businessType 3, with
            // the type read before the delete check.
            if (sessionList.businessType == 3) {
                try {
                    if (TextUtils.isEmpty(sessionList.content)) {
                        item.lastMsg = "";
                        return item;
                    }
                    JSONObject jsonObject = new JSONObject(sessionList.content);
                    String type = jsonObject.getString("type");


                    TcpDownChatMsg chatMessage = GsonFactory.getInstance().formJson(sessionList.content, TcpDownChatMsg.class);


                    boolean delFlag = "1".equals(jsonObject.optString("delFlag"));
                    if (delFlag) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_message_deleted); // 该消息已被删除
                        return item;
                    }

                    if (TextUtils.equals(type, "revoke_message")) {
                        item.lastMsg = TextUtils.equals(chatMessage.from.pin, pin)
                                ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_master)
                                : JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_others);
                        return item;
                    } else if (TextUtils.equals(type, "chat_message")) {
                        if (TextUtils.equals(chatMessage.body.type, "text")) {
                            item.lastMsg = isRichText(chatMessage.body.content) ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_rich) : replaceUrl(chatMessage.body.content);
                        } else if (TextUtils.equals(chatMessage.body.type, "image")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_img);
                        } else if (TextUtils.equals(chatMessage.body.type, "video")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_video);
                        } else if (TextUtils.equals(chatMessage.body.type, "file")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_file);
                        } else if (TextUtils.equals(chatMessage.body.type, "voice")) {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_voice);
                        } else if ("template2".equals(chatMessage.body.type)) {
                            String desc = chatMessage.body.template != null
                                    ? chatMessage.body.template.getDesc()
                                    : null;
                            item.lastMsg = TextUtils.isEmpty(desc) ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_template_last_msg_unknown) //无法识别的消息
                                    : desc;
                        }
                        return item;
                    }


                } catch (Exception e) {
                    LogProxy.e(TAG, e.toString());
                    item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_template_last_msg_unknown); //无法识别的消息
                    return item;
                }
            }

            // Generic contact rules: only text, image, video and template2 chat bodies and revokes
            // set a preview; file, voice, other types and errors leave lastMsg unset and reach the
            // final return.
            try {
                JSONObject jsonObject = new JSONObject(sessionList.content);

                boolean delFlag = "1".equals(jsonObject.optString("delFlag"));
                if (delFlag) {
                    item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_message_deleted); // 该消息已被删除
                    return item;
                }
                String type = jsonObject.getString("type");
                TcpDownChatMsg chatMessage = GsonFactory.getInstance().formJson(sessionList.content, TcpDownChatMsg.class);

                if (TextUtils.equals(type, "chat_message")) {
                    if (TextUtils.equals(chatMessage.body.type, "text")) {
                        item.lastMsg = isRichText(chatMessage.body.content) ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_rich) : replaceUrl(chatMessage.body.content);
                        // Each chat body type returns at once, so nothing later can override it.
                        return item;

                    } else if (TextUtils.equals(chatMessage.body.type, "image")) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_img);
                        return item;

                    } else if (TextUtils.equals(chatMessage.body.type, "video")) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_video);
                        return item;
                    } else if ("template2".equals(chatMessage.body.type)) {
                        try {
                            String desc = chatMessage.body.template != null
                                    ? chatMessage.body.template.getDesc()
                                    : null;
                            // Uses the unsupported-message label, not the unknown-message label
                            // used in the businessType 3 path.
                            item.lastMsg =
                                    TextUtils.isEmpty(desc) ?
                                            JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_notSurportedMessageRecent) //无法识别的消息
                                            : desc;
                        } catch (Exception e) {
                            LogProxy.e(TAG, ">>><<<:", e);
                            return item;
                        }
                    }
                    return item;

                } else if (TextUtils.equals(type, "revoke_message")) {
                    item.lastMsg = TextUtils.equals(chatMessage.from.pin, pin)
                            ? JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_master)
                            : JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_revoke_by_others);
                    return item;
                }

            } catch (Exception e) {
                LogProxy.e(TAG, e.toString());
            }

        } else {
            //自定义
            item = new RecentContactEntity();
            item.lastMsgId = sessionList.message_id;
            // Stamped as 5 whatever the row's actual sessionType is.
            item.sessionType = 5;
            item.sessionId = sessionList.sessionkey;
            item.venderType = sessionList.label;
            item.name = sessionList.realName;
            item.pid = sessionList.message_body_chatinfo_pid;
            item.venderQuality = sessionList.venderQuality;
            item.opt = sessionList.opt;
            item.topTimestamp = sessionList.topTimeStamp;
            item.bbtf = sessionList.bbtf;
            item.venderLabelIcons = sessionList.venderLabelIcons;
            item.jumpInfo = sessionList.jumpInfo;
            try {
                // Custom sessions never carry an unread count here.
                item.unread = 0;
            } catch (Exception e) {
                LogProxy.e(TAG, ">>><<<:", e);
            }

            // Index 0 is passed, so only the config switch, jumpInfo and the user label decide; a
            // non-empty result replaces the whole type-based preview.
            String jumpMsg = handleSessionLastMsg(0, sessionList);
            if (!TextUtils.isEmpty(jumpMsg)) {
                item.lastMsg = jumpMsg;
            } else {

                try {
                    // Body types are tested in order and at most one sets lastMsg; an unlisted
                    // type leaves it unset.
                    if ("html".equals(sessionList.message_body_type)) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_rich);
                    } else if ("template".equals(sessionList.message_body_type)) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_template);
                    } else if ("template2".equals(sessionList.message_body_type)) {

                        try {
                            // Template2 previews come from getLastMsgTagForTemplate2; an empty
                            // result falls back to the generic template label, and an exception
                            // leaves lastMsg unset.
                            String tips = getLastMsgTagForTemplate2(sessionList.content);
                            item.lastMsg = TextUtils.isEmpty(tips) ?
                                    JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_template) : tips;

                        } catch (Exception e) {
                            LogProxy.e(TAG, "updateChatListItem() >>><<<:", e);
                        }
                    } else if ("image".equals(sessionList.message_body_type)) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_img);
                    } else if ("file".equals(sessionList.message_body_type)) {
                        // The file label is followed by the name field from content when present,
                        // so a name of a.pdf gives the label plus a.pdf; unparseable content or no
                        // name gives the bare label.
                        String name = "";
                        JDJSONObject fileJson = null;
                        try {
                            fileJson = JDJSON.parseObject(sessionList.content);
                        } catch (Exception err) {
                            LogProxy.e(TAG, "");
                        }
                        if (fileJson != null) {
                            if (fileJson.containsKey("name") && fileJson.optString("name") != null) {
                                name = fileJson.optString("name");
                            } else {
                                LogProxy.e(TAG, "last object has no file name");
                            }
                        }
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_file) + name;
                    } else if ("voice".equals(sessionList.message_body_type)) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_voice);
                    } else if ("".equals(sessionList.message_body_type)) {
                        try {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_eva);
                        } catch (Exception e) {
                            LogProxy.e(TAG, "updateChatListItem() >>><<<:", e);
                        }
                    } else if (TextUtils.equals(sessionList.message_body_type, "")) {
                        try {
                            // Sets the received-red-packet tip only when
                            // isReceiveRedPacketSystemMessage accepts the decoded result;
                            // otherwise lastMsg stays unset.
                            TcpDownChatMsgResult chatMsgResult = GsonFactory.getInstance().formJson(sessionList.content, TcpDownChatMsgResult.class);
                            if (isReceiveRedPacketSystemMessage(chatMsgResult)) {
                                item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_receive_red_packet_tip);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(sessionList.message_body_type, "control")){

                        try {
                            item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_template2_msg_common);
                        } catch (Exception e) {
                            LogProxy.e(TAG, ">>><<<:", e);
                        }
                    } else if ("text".equals(sessionList.message_body_type)) {
                        if (!TextUtils.isEmpty(sessionList.content)) {
                            // State 3 shows the draft label followed by the raw content, with no
                            // JSON parsing and no link replacement.
                            if (sessionList.state == 3) {
                                item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_draft) + sessionList.content;
                            } else {
                                // Otherwise content may be a full message JSON whose body.content
                                // holds the text; when parsing fails or yields null, the raw
                                // content is used as plain text.
                                JDJSONObject j = null;
                                try {
                                    j = JDJSON.parseObject(sessionList.content);
                                } catch (Exception err) {
                                    LogProxy.e(TAG, "");
                                }
                                if (j != null) {
                                    // A body without content, or content without body, gives an
                                    // empty preview rather than the raw JSON.
                                    if (j.containsKey("body") && j.getString("body") != null) {
                                        JDJSONObject body = JDJSON.parseObject(j.getString("body"));
                                        if (body.containsKey("content") && body.getString("content") != null) {
                                            item.lastMsg = body.getString("content");
                                        } else {
                                            LogProxy.e(TAG, "last object has no content");
                                            item.lastMsg = "";
                                        }
                                    } else {
                                        LogProxy.e(TAG, "last object has no body");
                                        item.lastMsg = "";
                                    }
                                } else {
                                    item.lastMsg = sessionList.content;
                                }
                                // Applied to all three outcomes; empty strings pass through
                                // replaceUrl unchanged.
                                item.lastMsg = replaceUrl(item.lastMsg);
                            }

                        } else {
                            item.lastMsg = "";
                        }
                    } else if ("video".equals(sessionList.message_body_type)) {
                        item.lastMsg = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_video);
                    }
                } catch (Exception e) {
                    LogProxy.e(TAG, ">>><<<:", e);
                }
            }

            try {
                // A zero message_datetime drops the whole entry: the caller receives null even
                // though a preview was already built.
                if (sessionList.message_datetime == 0) {
                    return null;
                }
                item.lastMsgDate = sessionList.message_datetime;
            } catch (Exception e) {
                LogProxy.e(TAG, ">>><<<:", e);
            }

            try {
                item.avatar = sessionList.avatar;
            } catch (Exception e) {
                LogProxy.e(TAG, ">>><<<:", e);
            }
        }

        // Reached by the contact branch when no rule returned early, and at the end of the custom
        // branch; in the contact case lastMsg may still be null.
        return item;
    }


    /**
     * 消息体带有 contentToC 时，用它覆盖 content
     */
    public static void deAssignContent(@Nullable DDBaseMsg sktMessage) {
        // Mutates the argument in place and only for down and up chat messages; other classes and
        // null are ignored. A null body throws inside the try and is logged, leaving the message
        // unchanged.
        try {
            if (sktMessage instanceof TcpDownChatMsg) {

                String contentToC = ((TcpDownChatMsg) sktMessage).body.contentToC;
                if (TextUtils.isEmpty(contentToC)) {
                    return;
                }
                ((TcpDownChatMsg) sktMessage).body.content = contentToC;
            } else if (sktMessage instanceof TcpUpChatMsg) {
                String contentToC = ((TcpUpChatMsg) sktMessage).body.contentToC;
                if (TextUtils.isEmpty(contentToC)) {
                    return;
                }
                ((TcpUpChatMsg) sktMessage).body.content = contentToC;
            }
        } catch (Exception e) {
            LogProxy.e("deAssignContent", e.getMessage());
        }
    }


    /**
     * Extracts one field from the nested object inside the message's data JSON: mode "0" returns
     * title and mode "1" returns message. Any other mode, a null message or data, or a parse
     * failure yields "", so mode "2" always gives "".
     */
    public static String getMessageCenterLastMessageTipContent(DDBaseMsg sktMessage, String titleOrContent) {
        String messageCenterLastMessageTipContent = "";
        if (sktMessage == null || sktMessage.data == null) {
            return messageCenterLastMessageTipContent;
        }
        if ("0".equals(titleOrContent)) {
            try {
                JSONObject notifyJson = new JSONObject(sktMessage.data);
                messageCenterLastMessageTipContent = notifyJson.optJSONObject("").optString("title", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return messageCenterLastMessageTipContent;
        } else {
            if ("1".equals(titleOrContent)) {
                try {
                    JSONObject notifyJson = new JSONObject(sktMessage.data);
                    messageCenterLastMessageTipContent = notifyJson.optJSONObject("").optString("message", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return messageCenterLastMessageTipContent;
        }
    }

    /**
     * Same extraction as getMessageCenterLastMessageTipContent, but reads body.data of a down chat
     * message; the body path of getLastMsgTagForTemplate2 uses it.
     */
    public static String getMessageCenterLastMessageTipContentByTCPBody(TcpDownChatMsg sktChatMessage, String titleOrContent) {
        String messageCenterLastMessageTipContent = "";
        if (sktChatMessage == null || sktChatMessage.body == null || sktChatMessage.body.data == null) {
            return messageCenterLastMessageTipContent;
        }
        if ("0".equals(titleOrContent)) {
            try {
                JSONObject notifyJson = new JSONObject(sktChatMessage.body.data);
                messageCenterLastMessageTipContent = notifyJson.optJSONObject("").optString("title", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return messageCenterLastMessageTipContent;
        } else {
            if ("1".equals(titleOrContent)) {
                try {
                    JSONObject notifyJson = new JSONObject(sktChatMessage.body.data);
                    messageCenterLastMessageTipContent = notifyJson.optJSONObject("").optString("message", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return messageCenterLastMessageTipContent;
        }
    }

    /**
     * Builds a group system notice by concatenating nicknames with localized fragments, chosen by
     * downMsg.type. Unknown types or actions return "", and any exception such as a null part or a
     * bad number returns whatever result held at that point.
     */
    public static String handleGroupSystemMsg(DDGroupSystemDownMsg downMsg) {
        String result = "";
        try {
            if (TextUtils.equals(downMsg.type, "group_admin_set")) { //管理员设置
                // SET_OWNER reads actor nickname, transfer text, new owner nickname; ADD_ADMIN
                // wraps the target nickname between two fragments.
                if (TextUtils.equals(downMsg.body.action, "SET_OWNER")) {
                    result = downMsg.body.nickName + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_transfer_group_owner_to) + downMsg.body.uid.nickName;
                } else if (TextUtils.equals(downMsg.body.action, "ADD_ADMIN")) {
                    result = downMsg.body.nickName + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_take) + downMsg.body.uid.nickName + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_set_as_administrator);
                }
            } else if (TextUtils.equals(downMsg.type, "group_delete")) { //解散群
                result = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_group_disbanded);
            } else if (TextUtils.equals(downMsg.type, "group_member_delete")) { //踢人
                // The current login pin is lowercased before the comparison while from.pin is used
                // as is. On a match the line lists the removed members after the you-take text;
                // otherwise it uses the body nickname with the you-were wording.
                if (TextUtils.equals(downMsg.from.pin, UserUtil.getWJLoginHelper().getPin().toLowerCase())) {
                    result = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_you_take);
                    // Names are joined in list order, and the last entry skips the separator
                    // appended after the others.
                    for (int i = 0; i < downMsg.body.members.size(); i++) {
                        DDGroupSystemDownMsg.GroupSetInvitees invitees = downMsg.body.members.get(i);
                        if (i == downMsg.body.members.size() - 1) {
                            result += invitees.nickName;
                        } else {
                            result += invitees.nickName + "";
                        }
                    }
                    result += JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_kick_out_group_chat);
                } else {
                    result = JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_you_were) + downMsg.body.nickName + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_kick_out_group_chat);
                }
            } else if (TextUtils.equals(downMsg.type, "group_member_in")) { //加群
                // The inviter prefix is added only when a nickname is present; without it the line
                // starts directly with the invitees.
                if (downMsg.body.nickName != null && !TextUtils.isEmpty(downMsg.body.nickName)) {
                    result = downMsg.body.nickName + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_you_invite);
                }
                for (int i = 0; i < downMsg.body.invitees.size(); i++) {
                    DDGroupSystemDownMsg.GroupSetInvitees invitees = downMsg.body.invitees.get(i);
                    try {
                        if (i == downMsg.body.invitees.size() - 1) {
                            // Missing invitee nicknames are replaced with a localized placeholder,
                            // and a failure on one invitee is skipped so the rest still appear.
                            result += !TextUtils.isEmpty(invitees.nickName) ? invitees.nickName : JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_group_replace_nickname);
                        } else {
                            result += (!TextUtils.isEmpty(invitees.nickName) ? invitees.nickName : JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_group_replace_nickname)) + "";
                        }
                    } catch (Exception ignored) {
                    }
                }
                result += JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_joined_group_chat);
            } else if (TextUtils.equals(downMsg.type, "group_set")) { //群设置
                // modifyFiled is a decimal string read as a bit mask. Bit 0x1 (created) is checked
                // before bit 0x10 (renamed), so 17 reports creation only and 16 reports the
                // rename; a non-numeric value throws and returns "".
                int modifyTag = Integer.valueOf(downMsg.body.modifyFiled);
                if ((modifyTag & 0x00000001) == 1) {
                    result = downMsg.body.nickName + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_created_group);
                } else if ((modifyTag & 0x00000010) == 16) {//改名
                    result = downMsg.body.nickName + JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_change_the_group_name_to) + downMsg.body.name;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns a configured label text for custom sessions, or "" to let the caller fall back. In
     * order it needs: the disableCustomJump switch not "1", index 0, non-empty jumpInfo with
     * sessionJump 2, cached user info for the current pin with a userLabel, and a labelConfig
     * entry for that label with jumpType 2 and a non-empty jumpUrl and text.
     */
    private static String handleSessionLastMsg(int index, SessionList sessionList) {
        try {
            // The default "0" keeps custom jump text enabled when the config entry is absent.
            String disVal = JDMobileConfig.getInstance().getConfig("", "sessionCustomJump", "disableCustomJump", "0");
            if ("1".equals(disVal)) {
                return "";
            }
            if (index > 0) {
                return "";
            }
            if (TextUtils.isEmpty(sessionList.jumpInfo)) {
                return "";
            }
            JSONObject jumpInfoObj = new JSONObject(sessionList.jumpInfo);
            if (jumpInfoObj.optInt("sessionJump") != 2) {
                return "";
            }
            // labelConfig may be absent; the later getJSONObject call on it then throws, and the
            // catch logs and returns "".
            JSONObject labelInfoObj = jumpInfoObj.optJSONObject("labelConfig");
            //获取用户标签
            String chatUserInfo = DDSharedPreferencesUtil.getString("chat_user_info" + UserUtil.getWJLoginHelper().getPin(), "");
            if (!TextUtils.isEmpty(chatUserInfo)) {
                DDChatUserInfontity.Data data = GsonFactory.getInstance().formJson(chatUserInfo, DDChatUserInfontity.Data.class);
                if (data != null) {
                    if (!TextUtils.isEmpty(data.userLabel)) {
                        // getJSONObject throws when the label has no entry, which also ends in "".
                        JSONObject labelObj = labelInfoObj.getJSONObject(data.userLabel);
                        int jumpType = labelObj.optInt("jumpType");
                        if (jumpType == 2) {
                            String url = labelObj.optString("jumpUrl");
                            String text = labelObj.optString("");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(text)) {
                                return text;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogProxy.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * 是否是领取了红包的系统消息
     */
    public static boolean isReceiveRedPacketSystemMessage(TcpDownChatMsgResult sktMessage) {
        // The data content itself is never inspected; flag 2 with any non-null data is enough.
        if (sktMessage != null && sktMessage.body != null
                && sktMessage.body.flag == 2 && sktMessage.body.data != null) {
            return true;
        }
        return false;
    }

    /**
     * 是否是富文本
     * 正则匹配表达式
     */
    public static boolean isRichText(String content) {
        // Null or empty content is never rich text. Both patterns are compiled on every call, and
        // a match anywhere in the content is enough.
        if (TextUtils.isEmpty(content)) return false;
        Pattern pattern1 = Pattern.compile("");
        Pattern pattern2 = Pattern.compile("");

        return (pattern1.matcher(content).find() || pattern2.matcher(content).find());
    }


    public static String replaceUrl(String content){
        // Null and empty input are returned unchanged.
        if(TextUtils.isEmpty(content)){
            return content;
        }
        String replacedContent = content;
        try {
            Matcher matcher = PATTERN_URL.matcher(content);
            // Every match is replaced by the localized link label; replaceAll treats that label as
            // a replacement string, and if replacement throws, the catch returns the original
            // content.
            replacedContent = matcher.replaceAll(JdSdk.getInstance().getApplicationContext().getString(R.string.icssdk_lib_msg_link));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replacedContent;
    }
}
