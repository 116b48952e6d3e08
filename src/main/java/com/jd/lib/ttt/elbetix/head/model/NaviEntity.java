package com.jd.lib.ttt.elbetix.head.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jd.lib.ttt.elbetix.R;
import com.jd.lib.ttt.elbetix.head.view.single.BabelJDMenuWindow;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.wireless.iconfont.IconFontConst;

import org.json.JSONObject;

public class NaviEntity implements BabelJDMenuWindow.ISubMenu {
    /**
     * Prefix marking an icon given as an iconfont code string instead of an image URL; init and
     * parse prepend it to each built-in icon's resource string.
     */
    public static final String SCHEME_ICONFONT = "iconfont://";
    public static final String TYPE_HOME = "homepage";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_CART = "cart";
    public static final String TYPE_CLEAR = "clear_js";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_ADD_HOME = "addhome";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_CUSTOM = "custom";

    @Deprecated
    public static final String TYPE_CALENDAR = "calendar";
    public static final String TYPE_HIDEMORE = "hidemore";

    public String type;
    /**
     * show and isOutSide are set either directly by the constructors or by parse from the JSON
     * display and position values.
     */
    public boolean show = false;
    public boolean isOutSide;

    public int count;
    public Uri uri;
    public boolean isShareGift = false;
    public String iconUrl = "";
    public String title = "";
    public String jump = "";

    public boolean showRedPoint;
    /**
     * Upper bound for the displayed message count, reported through getMessageLimit; it stays 5
     * unless changed.
     */
    public int msgMaxLimit = 5;
    public String channelId = "";

    public String text = "";
    public boolean expand = false;
    public String ext = "";
    public JSONObject params = null;

    /**
     * Holds the JSON order value, which is 0 when the key is absent.
     */
    public int order;

    public NaviEntity() {
    }

    @Override
    @NonNull
    public String toString() {
        return "{\"type\":\"" + type
                + "\",\"name\":\"" + title
                + "";
    }

    public NaviEntity(String type,boolean show,boolean isOutSide){
        this.type=type;
        this.show=show;
        this.isOutSide=isOutSide;
        init(type);
    }

    public NaviEntity(String type,boolean show,boolean isOutSide,boolean isShareGift){
        this.type=type;
        this.show=show;
        this.isOutSide=isOutSide;
        this.isShareGift=isShareGift;
        init(type);
    }

    public NaviEntity(String type) {
        this.type = type;
        init(type);
    }

    /**
     * Fills title and iconUrl only for home, cart, search, message, share, addhome and feedback;
     * any other type keeps the empty defaults. type must not be null, since a switch on a null
     * String throws NullPointerException.
     */
    public void init(String type){
        switch (type) {
            case TYPE_HOME:
                this.title =getRezString(R.string.babel_nav_home);
                this.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_shouye);
                break;
            case TYPE_CART:
                this.title = getRezString(R.string.babel_nav_cart);
                this.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_gouwuche);
                break;
            case TYPE_SEARCH:
                this.title = getRezString(R.string.babel_read_search);
                this.iconUrl = SCHEME_ICONFONT+ getRezString(IconFontConst.jdif_common_sousuo);
                break;
            case TYPE_MESSAGE:
                this.title = getRezString(R.string.babel_nav_message);
                this.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_xiaoxi);
                break;
            case TYPE_SHARE:
                this.title = getRezString(R.string.babel_nav_share);
                this.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_fenxiang);
                break;
            case TYPE_ADD_HOME:
                this.title = getRezString(R.string.babel_nav_pin_to_home);
                this.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_tianjiadaoshouye1);
                break;
            case TYPE_FEEDBACK:
                this.title = getRezString(R.string.babel_nav_feedback);
                this.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_fankui);
                break;
        }
    }

    /**
     * Resolves the string through the application context held by JdSdk, so no Activity is needed.
     */
    public static String getRezString(@StringRes int rezId) {
        Context context = JdSdk.getInstance().getApplication();
        return context.getResources().getString(rezId);
    }

    private Integer getOrder() {
        int order;
        switch (this.type) {
            case TYPE_HOME:
                order = 1;
                break;
            case TYPE_CART:
                order = 4;
                break;
            case TYPE_SEARCH:
                order = 3;
                break;
            case TYPE_MESSAGE:
                order = 0;
                break;
            case TYPE_SHARE:
                order = 8;
                break;
            case TYPE_ADD_HOME:
                order = 5;
                break;
            case TYPE_FEEDBACK:
                order = 6;
                break;
            case TYPE_CUSTOM:
                order = 7;
                break;
            case TYPE_FOLLOW:
                order = 9;
                break;
            default:
                order = Integer.MAX_VALUE;

        }
        return order;
    }

    private Integer getSortOrder() {
        int sortOrder;
        if (this.order > 0) {
            sortOrder = this.order;
        } else {
            sortOrder = getOrder();
            if (sortOrder != Integer.MAX_VALUE) {
                sortOrder = sortOrder + Integer.MAX_VALUE - 100;
            }
        }
        return sortOrder;
    }

    /**
     * Returns null for empty input, and for content that is not a valid JSON object, because any
     * exception is swallowed. Built-in types use local resources and ignore the JSON title and
     * icon. clear_js leaves them empty, and follow only copies params.collectionId into channelId.
     * Every other type, a missing one included, takes icon, jump and title from the JSON, trimmed.
     * For example, {"type":"custom","icon":" a ","title":"B"} yields iconUrl "a" and title "B".
     */
    public static NaviEntity parse(String content) {
        NaviEntity result = null;
        if (TextUtils.isEmpty(content))
            return result;
        try {
            result = new NaviEntity();
            JSONObject jo = new JSONObject(content);
            String type = jo.optString("type");
            switch (type) {
                case TYPE_ADD_HOME:
                    result.title =getRezString(R.string.babel_nav_pin_to_home);
                    result.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_tianjiadaoshouye1);
                    break;
                case TYPE_FEEDBACK:
                    result.title = getRezString(R.string.babel_nav_feedback);
                    result.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_fankui);
                    break;
                case TYPE_HOME:
                    result.title =getRezString(R.string.babel_nav_home);
                    result.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_shouye);
                    break;
                case TYPE_CART:
                    result.title = getRezString(R.string.babel_nav_cart);
                    result.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_gouwuche);
                    break;
                case TYPE_CLEAR:
                    break;
                case TYPE_MESSAGE:
                    result.title = getRezString(R.string.babel_nav_message);
                    result.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_xiaoxi);
                    break;
                case TYPE_SHARE:
                    result.title = getRezString(R.string.babel_nav_share);
                    result.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_fenxiang);
                    break;
                case TYPE_SEARCH:
                    result.title = getRezString(R.string.babel_read_search);
                    result.iconUrl = SCHEME_ICONFONT + getRezString(IconFontConst.jdif_common_sousuo);
                    break;
                case TYPE_FOLLOW:
                    JSONObject jsonParams = jo.optJSONObject("params");
                    // channelId becomes null, not empty, when a follow entry has no params object.
                    result.channelId = jsonParams != null ? jsonParams.optString("collectionId") : null;
                    break;

                default:
                    result.iconUrl = jo.optString("icon").trim();
                    result.jump = jo.optString("jump").trim();
                    result.title = jo.optString("title").trim();
                    break;
            }
            // These fields are read for every type after the switch. optInt yields 0 and optString
            // yields an empty string when a key is missing.
            result.order = jo.optInt("order");
            JSONObject jsonParams = jo.optJSONObject("params");
            if (jsonParams != null) {
                result.params = jsonParams;
                result.text = jsonParams.optString("text");
                // expand is true only for the exact string "1".
                result.expand = "1".equals(jsonParams.optString("expand"));
                result.ext = jsonParams.optString("");

            }
            // type is stored only here, after the switch, so a missing type is kept as an empty
            // string.
            result.type = jo.optString("type");
            // The entry is visible only when display is exactly "show", and placed outside only
            // when position is exactly "outside".
            result.show = "show".equals(jo.optString("display"));
            result.isOutSide = "outside".equals(jo.optString("position"));

            return result;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public Uri getIconUri() {
        return uri;
    }

    @Override
    public String getImgUrl() {
        return iconUrl;
    }

    @Override
    public String getItemTitle() {
        return title;
    }

    @Override
    public boolean isRedPointVisible() {
        return showRedPoint;
    }

    @Override
    public int getMessageCount() {
        return count;
    }

    @Override
    public int getMessageLimit() {
        return msgMaxLimit;
    }

    @Override
    public boolean show() {
        return show;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null){
            return false;
        }

        if (obj instanceof NaviEntity) {
            NaviEntity other = (NaviEntity) obj;
            if ((type.equals(other.type) && iconUrl.equals(other.iconUrl) && title.equals(other.title) && jump.equals(other.jump))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSameWith(BabelJDMenuWindow.ISubMenu subMenu) {
        return subMenu != null
                && TextUtils.equals(getImgUrl(), subMenu.getImgUrl())
                && TextUtils.equals(getItemTitle(), subMenu.getItemTitle())
                && isRedPointVisible() == subMenu.isRedPointVisible()
                && getMessageCount() == subMenu.getMessageCount();
    }
}
