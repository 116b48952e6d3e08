/*
 * Supplies the RecyclerView cells of a share panel, one per channel item, each showing an icon, a
 * title and an optional corner badge. The constructor may drop a Sinaweibo entry from the caller's
 * list when the shared content is too long, so the list it holds can be shorter than the one
 * passed in. onCreateViewHolder sizes each cell once from screenWidth and the largeLayout flag.
 * onBindViewHolder then fills the cell from either a ChannelItemNew or a ChannelParamInfo item.
 * Binding an ME or XHS item also sends a one-time exposure event whose link comes from tmpTmpUrl
 * and whose JSON payload comes from getReportJson, both built from fields set on the adapter.
 */
package com.weltetia.jdshare.sdk.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.ChannelNameHelper;
import com.weltetia.common.entity.ChannelParamInfo;
import com.weltetia.common.utils.ApplicationInfoUtils;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.common.utils.ShareValues;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;
import com.weltetia.jdshare.sdk.utils.BizShareUtil;
import com.weltetia.jdshare.sdk.utils.MtaTempUtil;
import com.weltetia.jdshare.sdk.utils.UIUtil;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import com.weltetia.sdk.utils.DPIUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Items are handled as one of two concrete types; any other ShareInfoImpl in the list still gets a
 * holder and a click listener, but no icon, title or badge.
 */
public final class ChannelAdapter<T extends ShareInfoImpl> extends RecyclerView.Adapter {
    /**
     * Held by reference rather than copied, so a removal made by the constructor also changes the
     * caller's list.
     */
    public final List<T> items;
    public final Context context;
    /**
     * Read only in onCreateViewHolder, so it must be set before holders are created; holders that
     * already exist keep the sizing they were built with.
     */
    public boolean largeLayout;
    /**
     * JSON text that getReportJson parses afresh for each exposure report and uses as the base of
     * the payload.
     */
    public String jsonParams = "";
    /**
     * Pixel width that the cell sizes are derived from; zero or a negative value selects the
     * ToolUtil-scaled fallback sizes.
     */
    public final int screenWidth;
    /**
     * Shared content; its length decides the Sinaweibo filtering, and it is the base of the
     * exposure link.
     */
    public final String content;
    /**
     * Supplies the source and scene for utm_term in tmpTmpUrl; it may stay null, in which case
     * utm_term is empty.
     */
    public com.weltetia.common.entity.ShareInfo shareInfo;

    /**
     * When true, items with shareType 0 or superscript "H5" show the link badge under the new UI;
     * otherwise those badges stay invisible.
     */
    public boolean showH5Link;

    /**
     * An instance of OnItemClickListener
     */
    public OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        /**
         * click item listener
         */
        void onItemClick(ShareInfoImpl item);
    }

    /**
     * Runs the Sinaweibo filter only when ShareValues.newAddUrlQuerySwitch is on and items is
     * non-null. A Sinaweibo item that is not a key share is removed when the content length plus
     * BizShareUtil.getReserveLength() exceeds 2000. For example, 1900 characters with a reserve of
     * 150 gives 2050, so the item is removed. content must be non-null once such an item is
     * reached, because its length is read.
     */
    public ChannelAdapter(int screenWidth, Context context, String content, List<T> items) {
        this.context = context;
        this.items = items;
        this.screenWidth = screenWidth;
        this.content = content;
        if (items != null && ShareValues.newAddUrlQuerySwitch) {
            Iterator<T> iterator = items.iterator();
            while (iterator.hasNext()) {
                ShareInfoImpl info = iterator.next();
                boolean canWeiboShare = true;

                if (info instanceof ChannelItemNew) {
                    ChannelItemNew channelItemNew = (ChannelItemNew) info;
                    if (!channelItemNew.isKeyShare && "Sinaweibo".equals(channelItemNew.channelName)) {
                        int urlMaxLen = content.length();
                        if (urlMaxLen + BizShareUtil.getReserveLength() > 2000) {
                            canWeiboShare = false;
                        }
                        if (!canWeiboShare) {
                            iterator.remove();
                            // Ends the whole constructor, not just this pass of the loop, so later
                            // items are not examined; all fields were already assigned above, so
                            // the adapter is still fully set up.
                            return;
                        }
                    }
                } else if (info instanceof ChannelParamInfo) {
                    ChannelParamInfo channelParamInfo = (ChannelParamInfo) info;
                    if (!channelParamInfo.isKeyShare() && "Sinaweibo".equals(channelParamInfo.getChannel())) {
                        int urlMaxLen = content.length();
                        if (urlMaxLen + BizShareUtil.getReserveLength() > 2000) {
                            canWeiboShare = false;
                        }
                        if (!canWeiboShare) {
                            iterator.remove();
                            return;
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's own layout_* attributes are ignored; the icon,
        // title and badge views must sit in a RelativeLayout for the casts below to work.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jdsharesdk_layout_item, null);
        ItemHolder itemHolder = new ItemHolder(view);
        // Clears any padding from the layout file, so the cell's size comes only from the sizes
        // and margins set here.
        view.setPadding(0,0,0,0);
        if(largeLayout){
            final int iconSize;
            final int rightGapWidth;
            final int topGapHeight;
            final int titleMaxWidth;
            final int textSize;
            final int round;

            // The fallback uses design-unit values scaled by ToolUtil when the full-screen flag is
            // on or no usable width was given.
            if(ShareValues.isIsFullScreenPhone1700() || screenWidth <= 0){
                iconSize =  ToolUtil.scaleToScreenWidth(100,context);
                rightGapWidth = ToolUtil.scaleToScreenWidth(10,context);
                topGapHeight = ToolUtil.scaleToScreenWidth(116,context);
                titleMaxWidth = ToolUtil.scaleToScreenWidth(120,context);
                textSize = ToolUtil.scaleToScreenWidth(28,context);
                round = ToolUtil.scaleToScreenWidth(50,context);
            }else {
                // Fractions of screenWidth; for 1080 px this gives icon 143, side gap 14, title
                // top 172, title max width 151, text size 40 and corner radius 70.
                iconSize = (int)(screenWidth*0.133f);
                rightGapWidth = (int)(screenWidth*0.0133f);
                topGapHeight = (int)(screenWidth*0.160f);
                titleMaxWidth = (int)(screenWidth*0.14f);
                textSize = (int)(screenWidth*0.03724f);
                round = (int)(screenWidth*0.065f);
            }

            itemHolder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            //设置UI
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.iconView.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = layoutParams.rightMargin = rightGapWidth;
            //设置圆角
            if(!ShareValues.isIsFullScreenPhone1700()){
                UIUtil.clipRound(itemHolder.iconView, round);
            }

            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) itemHolder.titleView.getLayoutParams();
            textParams.topMargin = topGapHeight;
            itemHolder.titleView.setMaxWidth(titleMaxWidth);
            // A single line with an end ellipsis keeps long channel names within titleMaxWidth.
            itemHolder.titleView.setMaxLines(1);
            itemHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemHolder.titleView.setTextColor(Color.parseColor("#262626"));

            RelativeLayout.LayoutParams layoutParamsScript = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
            layoutParamsScript.rightMargin = 0;
            layoutParamsScript.topMargin = 0;
            // The badge is hidden with no margins at creation; onBindViewHolder can still make it
            // visible for items that carry a badge.
            itemHolder.superScriptView.setVisibility(View.GONE);

        }else {
            //设置目标布局的ImageView大小
            itemHolder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.iconView.getLayoutParams();
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) itemHolder.titleView.getLayoutParams();

            final int iconSize;
            final int topGapHeight;
            final int bottomGapHeight;
            final int rightGapWidth;
            final int textSize;

            // Same fallback rule as the large layout, with its own design-unit values.
            if(ShareValues.isIsFullScreenPhone1700() || screenWidth <= 0){
                rightGapWidth = ToolUtil.scaleToScreenWidth(8, context);
                iconSize = ToolUtil.scaleToScreenWidth(120, context);
                topGapHeight = ToolUtil.scaleToScreenWidth(124, context);
                bottomGapHeight = ToolUtil.scaleToScreenWidth(0, context);
                textSize = ToolUtil.scaleToScreenWidth(28,context);
            }else {
                // For 1080 px this gives side gap 14, icon 143, title top 172, title bottom 40 and
                // text size 40.
                rightGapWidth = (int)(screenWidth*0.0133f);
                iconSize = (int)(screenWidth*0.133f);
                topGapHeight = (int)(screenWidth*0.160f);
                bottomGapHeight = (int)(screenWidth*0.03724f);
                textSize = (int)(screenWidth*0.03724f);
            }

            // Landscape uses fixed dp sizes and a light text colour, and keeps the text size from
            // the layout file.
            if (ShareValues.isLandscapeMode()) {
                layoutParams.width = DPIUtil.dip2px(context,56);
                layoutParams.height = DPIUtil.dip2px(context,56);
                textParams.topMargin = DPIUtil.dip2px(context, 74);
                textParams.bottomMargin = DPIUtil.dip2px(context,40);
                itemHolder.titleView.setTextColor(Color.parseColor("#ececec"));
            } else {
                layoutParams.width = iconSize;
                layoutParams.height = iconSize;
                textParams.topMargin = topGapHeight;
                textParams.bottomMargin = bottomGapHeight;
                itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                itemHolder.titleView.setTextColor(Color.parseColor("#262626"));
            }
            // The icon's top margin reuses the side gap here, while the large layout sets it to 0.
            layoutParams.topMargin = rightGapWidth;
            layoutParams.leftMargin = layoutParams.rightMargin = rightGapWidth;


            // Negative right and top margins shift the badge past its aligned edges; width 54 is
            // the default, which onBindViewHolder may widen to 81 for the applet badge.
            RelativeLayout.LayoutParams layoutParamsScript = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
            //设置角标宽高
            layoutParamsScript.width =  ToolUtil.scaleToScreenWidth(54,context);
            layoutParamsScript.height = ToolUtil.scaleToScreenWidth(28,context);
            layoutParamsScript.rightMargin = ToolUtil.scaleToScreenWidth(-6,context);
            layoutParamsScript.topMargin = ToolUtil.scaleToScreenWidth(-8,context);
            itemHolder.superScriptView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ToolUtil.scaleToScreenWidth(20,context));
        }
        return itemHolder;
    }

    /**
     * Builds the link reported with exposure events: content (null treated as "") plus ad_od=share
     * and the three utm values from app metadata. utm_term is "shareid<shareId>_<source>_<scene>"
     * from shareInfo; for example, id "abc", source "s" and scene "x" give "shareidabc_s_x". It
     * stays "" when shareInfo is null.
     */
    public String tmpTmpUrl(String shareId) {
        // Reads the field once into a local, so the null check and the getters see the same
        // object.
        com.weltetia.common.entity.ShareInfo info = shareInfo;
        String tmp = "";
        if (info != null) {
            StringBuilder termSb = new StringBuilder();
            if (!TextUtils.isEmpty(tmp)) {
                termSb.append("_");
            }
            termSb.append("shareid").append(shareId).append("_").append(info.getSource()).append("_").append(info.getScene());
            tmp = termSb.toString();
        }

        String url = ShareUtil.addShareUrlParam(content != null ? content : "", "ad_od", "share");
        url = ShareUtil.addShareUrlParam(url, "utm_source", ApplicationInfoUtils.getMetaJDShareUtmSource());
        url = ShareUtil.addShareUrlParam(url, "utm_medium", ApplicationInfoUtils.getMetaJDShareUtmMedium());
        url = ShareUtil.addShareUrlParam(url, "utm_campaign", ApplicationInfoUtils.getMetaJDShareUtmCampaign());
        url = ShareUtil.addShareUrlParam(url, "utm_term", tmp);

        return url;
    }

    /**
     * Builds the exposure payload from jsonParams parsed into a fresh object, or an empty one when
     * parsing yields null. It then adds shareid, overriding any key of that name, and the item's
     * MTA parameters when the item is non-null. Because jsonParams is parsed again on each call,
     * keys added here never carry over into later reports.
     */
    public String getReportJson(String shareId, ShareInfoImpl shareInfoImpl) {
        JDJSONObject origin = JDJSON.parseObject(jsonParams);
        if (origin == null) {
            origin = new JDJSONObject();
        }
        origin.put("shareid", shareId);
        String url = "";
        if (!TextUtils.isEmpty(url)) {
            origin.put("url", url);
        }
        if (shareInfoImpl != null) {
            MtaTempUtil.addMtaParam(origin, shareInfoImpl.getMtaParams());
        }
        return origin.toJSONString();
    }

    /**
     * Badge text, visibility and width are set on every branch of the new UI, because holders are
     * recycled and would otherwise keep the previous item's badge.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        if (items != null){
            // A new listener around this adapter and the holder is attached on each bind, even for
            // items of neither known type.
            itemHolder.itemView.setOnClickListener(new ItemClickListener(this,itemHolder));
            T shareInfoImpl = items.get(position);
            if (shareInfoImpl instanceof ChannelItemNew) {
                ChannelItemNew channelItemNew = (ChannelItemNew) items.get(position);
                boolean isShowTypeLink = showH5Link;
                // Always true after the instanceof test above.
                if(channelItemNew != null) {
                    int iconResId = channelItemNew.iconResId;
                    String url = channelItemNew.iconUrl;
                    // A resource id of 0 means there is no local icon; a non-empty iconUrl is then
                    // loaded through the configured image loader, which can replace the resource
                    // image.
                    if (iconResId != 0) {
                        itemHolder.iconView.setImageResource(iconResId);
                    }
                    if(!TextUtils.isEmpty(url)) {
                        ShareConfig.getShareConfigImpl().displayImage(url, itemHolder.iconView);
                    }
                    itemHolder.titleView.setText(channelItemNew.channelText);
                    if (ShareValues.isNewWeiXinShareUI) {
                        // shareType 1: code, 2: applet, 0: link
                        if (channelItemNew.shareType == 1) {
                            itemHolder.superScriptView.setText(context.getString(R.string.jdsharesdk_JDShareCode));
                            itemHolder.superScriptView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(54, context);
                        } else if (channelItemNew.shareType == 2) {
                            // The applet badge is the wider one, at 81 scaled units against 54 for
                            // the others.
                            itemHolder.superScriptView.setText(context.getString(R.string.jdsharesdk_JDShareApplet));
                            itemHolder.superScriptView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(81, context);
                        } else if (channelItemNew.shareType == 0 && isShowTypeLink) {
                            itemHolder.superScriptView.setText(context.getString(R.string.jdsharesdk_JDShareLink));
                            itemHolder.superScriptView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(54, context);
                        } else {
                            // INVISIBLE rather than GONE keeps the badge's space in the layout,
                            // and the width is reset to 54 in case a recycled holder had been
                            // widened to 81.
                            itemHolder.superScriptView.setVisibility(View.INVISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(54, context);
                        }
                    } else {
                        // Old UI: the badge follows isKeyShare only, with no change to its text or
                        // width.
                        itemHolder.superScriptView.setVisibility(channelItemNew.isKeyShare ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                // 展示ME渠道的时候上报曝光
                if (channelItemNew != null && "ME".equals(channelItemNew.channelName) && !channelItemNew.isReportExp) {
                    String shareId = MtaTempUtil.generateShareId();
                    // The same shareId goes into both the link's utm_term and the JSON payload,
                    // which ties the two together.
                    ToolUtil.sendExposureData("Share_MEExpo", tmpTmpUrl(shareId), "1_0_1_0", getReportJson(shareId, shareInfoImpl));
                    channelItemNew.isReportExp = true;
                }
                // 展示小红书渠道的时候上报曝光
                if (channelItemNew != null && "XHS".equals(channelItemNew.channelName) && !channelItemNew.isReportExp) {
                    String shareId = MtaTempUtil.generateShareId();
                    // The XHS exposure passes an empty third argument where the ME exposure passes
                    // "1_0_1_0".
                    ToolUtil.sendExposureData("Share_RedBookExpo", tmpTmpUrl(shareId), "", getReportJson(shareId, shareInfoImpl));
                    channelItemNew.isReportExp = true;
                }
            } else if (shareInfoImpl instanceof ChannelParamInfo) {
                ChannelParamInfo item = (ChannelParamInfo) shareInfoImpl;
                boolean isShowTypeLink = showH5Link;

                // Without a channel config nothing is drawn for this item, but the exposure checks
                // below still run.
                if (item != null && item.getChannelConfig() != null) {
                    com.weltetia.common.entity.ChannelParamInfoConfig channelInfoConfig = item.getChannelConfig();
                    String url = channelInfoConfig.getIconUrl();
                    if (TextUtils.isEmpty(url)) {
                        // A channel with no local icon falls to -1, which is passed to
                        // setImageResource as it is.
                        int iconIdResId = -1;
                        switch (item.getChannel()) {
                            case "QQfriends":
                                iconIdResId = R.drawable.share_to_qq_friend_icon;
                                break;
                            case "QQzone":
                                iconIdResId = R.drawable.share_to_qzone_icon;
                                break;
                            case "Wxfriends":
                                iconIdResId = R.drawable.share_to_wx_friend_icon;
                                break;
                            case "Wxmoments":
                                iconIdResId = R.drawable.share_to_wx_circle_icon;
                                break;
                            case "Sinaweibo":
                                iconIdResId = R.drawable.share_to_weibo_icon;
                                break;
                            case "CopyURL":
                                iconIdResId = R.drawable.share_to_copy_icon;
                                break;
                            case "JDSaveImg":
                                iconIdResId = R.drawable.share_save_img_icon;
                                break;
                            case "QRCode":
                                iconIdResId = R.drawable.share_to_qr_code_icon;
                                break;
                            case "ME":
                                iconIdResId = R.drawable.share_to_jd_me_icon;
                                break;
                            case "WhatsApp":
                                iconIdResId = R.drawable.share_to_whatsapp;
                                break;
                            case "Instagram":
                                iconIdResId = R.drawable.jdsharesdk_to_instagram;
                                break;
                            case "Facebook":
                                iconIdResId = R.drawable.jdsharesdk_to_facebook;
                                break;
                            case "CopyJDKey":
                                iconIdResId = R.drawable.share_to_copy_code_icon;
                                break;
                            case "PhotoSearch":
                                iconIdResId = R.drawable.share_to_photosearch;
                                break;
                            case "HwCaasShare":
                                iconIdResId = R.drawable.share_to_hwcaas_icon;
                                break;
                            case "XHS":
                                iconIdResId = R.drawable.share_to_xhs;
                                break;
                            default:
                                iconIdResId = -1;
                                break;
                        }
                        itemHolder.iconView.setImageResource(iconIdResId);
                    } else {
                        //加载图标
                        ShareConfig.getShareConfigImpl().displayImage(url, itemHolder.iconView);
                    }

                    // The configured icon name wins; otherwise the name comes from
                    // ChannelNameHelper for the channel key.
                    String title = channelInfoConfig.getIconName();
                    if (TextUtils.isEmpty(title)) {
                        title = ChannelNameHelper.getChannelName(item.getChannel());
                    }
                    itemHolder.titleView.setText(title);

                    if (ShareValues.isNewWeiXinShareUI) {
                        // The superscript strings "code", "mp" and "H5" play the roles of
                        // shareType 1, 2 and 0 in the ChannelItemNew branch, with the same widths.
                        if (TextUtils.equals(item.getSuperScript(), "code")) {
                            itemHolder.superScriptView.setText(context.getString(R.string.jdsharesdk_JDShareCode));
                            itemHolder.superScriptView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(54, context);
                        } else if (TextUtils.equals(item.getSuperScript(), "mp")) {
                            itemHolder.superScriptView.setText(context.getString(R.string.jdsharesdk_JDShareApplet));
                            itemHolder.superScriptView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(81, context);
                        } else if (TextUtils.equals(item.getSuperScript(), "H5") && isShowTypeLink) {
                            itemHolder.superScriptView.setText(context.getString(R.string.jdsharesdk_JDShareLink));
                            itemHolder.superScriptView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(54, context);
                        } else {
                            itemHolder.superScriptView.setVisibility(View.INVISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.superScriptView.getLayoutParams();
                            //设置角标宽度
                            layoutParams.width = ToolUtil.scaleToScreenWidth(54, context);
                        }
                    } else {
                        // Old UI: the badge follows isKeyShare only, as in the ChannelItemNew
                        // branch.
                        itemHolder.superScriptView.setVisibility(item.isKeyShare() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                // 展示ME渠道的时候上报曝光
                if ("ME".equals(item.getChannel()) && !item.isReportExp) {
                    String shareId = MtaTempUtil.generateShareId();
                    ToolUtil.sendExposureData("Share_MEExpo", tmpTmpUrl(shareId), "1_0_1_0", getReportJson(shareId, shareInfoImpl));
                    item.isReportExp = true;
                }
                // 展示小红书渠道的时候上报曝光
                if ("XHS".equals(item.getChannel()) && !item.isReportExp) {
                    String shareId = MtaTempUtil.generateShareId();
                    ToolUtil.sendExposureData("Share_RedBookExpo", tmpTmpUrl(shareId), "", getReportJson(shareId, shareInfoImpl));
                    item.isReportExp = true;
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty panel rather than an exception.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up each child view once at creation so every bind reuses the references; its itemView
     * field holds the same object as ViewHolder's own.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView superScriptView;
        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.share_layout_item_img);
            titleView = itemView.findViewById(R.id.share_layout_item_text);
            superScriptView = itemView.findViewById(R.id.share_key_superScript);
        }
    }
}
