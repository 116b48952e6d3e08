/*
 * Builds the bottom share panel inside a RelativeLayout from a PanelModel. The static bindPanel
 * stacks a vertical container from top to bottom: a header (a banner image or a bold title, plus a
 * close button), an optional friend row with a separator, the main channel row and an optional
 * feature row. It then adds the container to the view. Each row is a horizontal RecyclerView, and
 * its ChannelAdapter forwards taps to the listener field at the moment of the tap. All sizes go
 * through ToolUtil.scaleToScreenWidth. Landscape mode skips the background and the bottom padding,
 * and without a banner it also skips the title and close button.
 */
package com.weltetia.jdshare.sdk.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.utils.ShareValues;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;
import com.weltetia.jdshare.sdk.entity.PanelModel;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import share.ui.UIHelperProxy;

import java.util.ArrayList;
import java.util.List;

public class CommonPanelView extends RelativeLayout {
    public static final int DEFAULT_STATE;
    /**
     * Context kept from the constructor; bindPanel builds the child views with it.
     */
    public final Context mContext;
    /**
     * Vertical container created by bindPanel. setPanelBg styles it, so it must exist before
     * setPanelBg runs.
     */
    public LinearLayout panelLayout;
    /**
     * bindPanel reads shareInfo from this field, not from its model argument. The caller must set
     * it if the URL and share info are to reach the adapters.
     */
    public PanelModel model;
    /**
     * Read by every row's adapter callback when an item is tapped. While it is null, taps on items
     * are dropped.
     */
    public OnClickListener listener;
    public boolean isOverHeight;
    /**
     * Starts empty and is rewritten with model.shareInfo's URL before each adapter is built. It
     * stays empty when model or its shareInfo is null.
     */
    public String url = "";

    static {
        DEFAULT_STATE = 0;
    }

    public CommonPanelView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Children are added in a fixed order because a vertical LinearLayout stacks them in insertion
     * order: header, friend row and separator, channel row, feature row. Layout choices come from
     * the model argument, while URL and share info come from view.model.
     */
    public static void bindPanel(final CommonPanelView view, PanelModel model) {
        Context mContext = view.mContext;
        // bind container layout
        view.panelLayout = new LinearLayout(mContext);
        view.panelLayout.setId(R.id.jdsharesdk_bottomPanel);
        view.panelLayout.setOrientation(LinearLayout.VERTICAL);
        // Setting a click listener also makes the container clickable, so touches on its empty
        // areas stop here and do not reach the RelativeLayout behind it.
        view.panelLayout.setOnClickListener(new PanelClickListener());
        UIHelperProxy uiHelperProxy = new UIHelperProxy(mContext);
        // Must follow the creation of panelLayout, since setPanelBg sets that container's
        // background.
        view.setPanelBg(uiHelperProxy);
        // bind banner
        FrameLayout panelTop = new FrameLayout(mContext);
        LinearLayout.LayoutParams panelTopLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.panelLayout.addView(panelTop, panelTopLP);
        // Stays true except in landscape without a banner, the one case that leaves the header
        // empty.
        boolean showClose = true;
        // A banner takes the place of the title. It is 90 scaled units high and is loaded from
        // model.bannerImg through the configured image loader.
        if (model.hasBanner) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int height = ToolUtil.scaleToScreenWidth(90, mContext);
            panelTop.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ShareConfig.getShareConfigImpl().displayImage(model.bannerImg, imageView);
        } else if (!ShareValues.isLandscapeMode()) {
            TextView textView = new TextView(mContext);
            textView.setTextColor(Color.parseColor("#262626"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.scaleToScreenWidth(28, mContext));
            textView.setGravity(Gravity.CENTER);
            // The title wording depends on whether a friend row follows below it.
            textView.setText(model.haveFriendList() ? R.string.jdsharesdk_JDShareWithFriends : R.string.jdsharesdk_JDShareTo);
            textView.setTypeface(null, Typeface.BOLD);
            FrameLayout.LayoutParams textViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewLP.gravity = Gravity.CENTER;
            textViewLP.topMargin = ToolUtil.scaleToScreenWidth(20, mContext);
            textViewLP.bottomMargin = ToolUtil.scaleToScreenWidth(20, mContext);
            panelTop.addView(textView, textViewLP);
        } else {
            // landscape without banner: neither title nor close button
            showClose = false;
        }
        // The close button sits at the end edge, centred vertically, 66 units wide with 20 units
        // of padding on every side. Its rightMargin is written to the same params object after
        // addView, and the view holds that object, so the margin is used when the view is laid
        // out.
        if (showClose) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.close_feed_back_newui);
            int width = ToolUtil.scaleToScreenWidth(66, mContext);
            FrameLayout.LayoutParams imageViewLP = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            imageViewLP.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            int padding = ToolUtil.scaleToScreenWidth(20, mContext);
            imageView.setPadding(padding, padding, padding, padding);
            panelTop.addView(imageView, imageViewLP);
            imageViewLP.rightMargin = ToolUtil.scaleToScreenWidth(16, mContext);
            imageView.setContentDescription(view.getContext().getString(R.string.jdsharesdk_JDShareClose));
            imageView.setOnClickListener(new ClickRouter(view, 0));
        }
        if (model.haveFriendList()) {
            // bind friend
            List<ChannelItemNew> friendChannels = model.channelList.friendChannels;
            // friend RecyclerView
            RecyclerView friendRecyclerView = new RecyclerView(mContext);
            // With clipToPadding off, items scroll into the side padding and are not cut at its
            // edge.
            friendRecyclerView.setClipToPadding(false);
            friendRecyclerView.setPadding(ToolUtil.scaleToScreenWidth(50, mContext), 0, ToolUtil.scaleToScreenWidth(50, mContext), 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ToolUtil.scaleToScreenWidth(36, mContext);
            view.panelLayout.addView(friendRecyclerView, layoutParams);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            friendRecyclerView.setLayoutManager(linearLayoutManager);
            if (view.model != null && view.model.shareInfo != null) {
                view.url = view.model.shareInfo.getUrl();
            }
            // The adapter gets the panel's current width. Android reports 0 for a view that has
            // not been laid out yet.
            ChannelAdapter friendAdapter = new ChannelAdapter(view.getWidth(), mContext, view.url, friendChannels);
            friendAdapter.largeLayout = true;
            friendAdapter.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ShareInfoImpl shareInfo) {
                    if (view.listener != null) {
                        view.listener.onItemClick(shareInfo);
                    }
                }
            };
            friendRecyclerView.setAdapter(friendAdapter);
            int friendItemSpace = ToolUtil.scaleToScreenWidth(28, mContext);
            friendRecyclerView.addItemDecoration(new FriendChannelDecoration(friendItemSpace));
            // bind separate
            View separate = new View(mContext);
            separate.setBackgroundColor(Color.parseColor("#F2F2F2"));
            int separateHeight = ToolUtil.scaleToScreenWidth(1, mContext);
            // The separator spans the panel width and is one scaled unit high.
            LinearLayout.LayoutParams separateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separateHeight);
            separateLayoutParams.topMargin = ToolUtil.scaleToScreenWidth(36, mContext);
            view.panelLayout.addView(separate, separateLayoutParams);
        }
        // bind channel
        List<ChannelItemNew> channels = new ArrayList<>();
        List<ChannelItemNew> features = new ArrayList<>();
        int topCount;
        boolean isFeatureVisible;
        // With local data, all channels go on one row unless the base and feature lists each have
        // at least two items and the full list has more than five. In that case base channels take
        // the top row and features a second row. For example, 7 channels with 3 base and 4
        // features gives rows of 3 and 4, while only 5 channels gives a single row of 5.
        if (!model.isServerData) {
            channels = model.channelList.allChannels;
            List<ChannelItemNew> baseChannels = model.channelList.baseChannels;
            features = model.channelList.featureChannels;
            isFeatureVisible = baseChannels != null && baseChannels.size() >= 2
                    && features != null && features.size() >= 2
                    && channels.size() > 5;
            if (isFeatureVisible) {
                channels = baseChannels;
            }
            topCount = channels.size();
        } else {
            // Server data supplies both rows directly. The feature row appears whenever sub
            // channels are non-empty, even with a single item.
            isFeatureVisible = !model.channelParam.getSubChannels().isEmpty();
            topCount = model.channelParam.getTopChannels().size();
            channels = model.channelParam.getTopChannels();
            features = model.channelParam.getSubChannels();
        }
        // channel RecyclerView
        RecyclerView channelRecyclerView = new RecyclerView(mContext);
        LinearLayout.LayoutParams channelRecyclerViewLayoutParams;
        // In portrait, the row fills the width with side padding when a feature row or friend row
        // is shown or there are more than four top items. Otherwise it wraps its content and is
        // centred. For example, 3 top channels with no features and no friends gives a centred row
        // only as wide as its items.
        if ((isFeatureVisible || topCount > 4 || model.haveFriendList()) && !ShareValues.isLandscapeMode()) {
            channelRecyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            channelRecyclerView.setClipToPadding(false);
            channelRecyclerView.setPadding(uiHelperProxy.getPadding(), 0, uiHelperProxy.getPadding(), 0);
        } else {
            channelRecyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            channelRecyclerViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        channelRecyclerViewLayoutParams.topMargin = ToolUtil.scaleToScreenWidth(28, mContext);
        view.panelLayout.addView(channelRecyclerView, channelRecyclerViewLayoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        channelRecyclerView.setLayoutManager(linearLayoutManager);
        if (view.model != null && view.model.shareInfo != null) {
            view.url = view.model.shareInfo.getUrl();
        }
        ChannelAdapter channelAdapter = new ChannelAdapter(view.getWidth(), mContext, view.url, channels);
        // Only the main row gets showH5Link; the feature adapter keeps its default.
        channelAdapter.showH5Link = model.isMpShareValid || model.isKeyShareValid;
        channelAdapter.jsonParams = model.getShareSource();
        if (view.model != null && view.model.shareInfo != null) {
            channelAdapter.shareInfo = view.model.shareInfo;
        }
        channelAdapter.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareInfoImpl shareInfo) {
                if (view.listener != null) {
                    view.listener.onItemClick(shareInfo);
                }
            }
        };
        channelRecyclerView.setAdapter(channelAdapter);
        // The feature row below gets its own decoration from a second getItemDecoration call
        // rather than sharing this one.
        RecyclerView.ItemDecoration itemDecoration = uiHelperProxy.getItemDecoration();
        channelRecyclerView.addItemDecoration(itemDecoration);
        // bind feature
        if (isFeatureVisible) {
            RecyclerView featureRecyclerView = new RecyclerView(mContext);
            featureRecyclerView.setClipToPadding(false);
            featureRecyclerView.setPadding(uiHelperProxy.getPadding(), 0, uiHelperProxy.getPadding(), 0);
            LinearLayout.LayoutParams featureRecyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            featureRecyclerViewLayoutParams.topMargin = ToolUtil.scaleToScreenWidth(28, mContext);
            view.panelLayout.addView(featureRecyclerView, featureRecyclerViewLayoutParams);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            featureRecyclerView.setLayoutManager(linearLayoutManager1);
            if (view.model != null && view.model.shareInfo != null) {
                view.url = view.model.shareInfo.getUrl();
            }
            ChannelAdapter channelAdapter1 = new ChannelAdapter(view.getWidth(), mContext, view.url, features);
            channelAdapter1.jsonParams = model.getShareSource();
            if (view.model != null && view.model.shareInfo != null) {
                channelAdapter1.shareInfo = view.model.shareInfo;
            }
            channelAdapter1.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ShareInfoImpl shareInfo) {
                    if (view.listener != null) {
                        view.listener.onItemClick(shareInfo);
                    }
                }
            };
            featureRecyclerView.setAdapter(channelAdapter1);
            featureRecyclerView.addItemDecoration(uiHelperProxy.getItemDecoration());
        }
        // setPadding replaces all four sides, leaving top, left and right at 0 and only the bottom
        // at 40 units.
        if (!ShareValues.isLandscapeMode()) {
            int padding = ToolUtil.scaleToScreenWidth(40, mContext);
            view.panelLayout.setPadding(0, 0, 0, padding);
        }
        // add container layout
        view.addView(view.panelLayout, uiHelperProxy.getPanelLayoutParams());
        // Posting defers PictorialRunnable until after this method returns and the container is
        // attached. This happens only when the model has a pictorial channel and a non-empty
        // image.
        if (model.havePictorialChannel && !TextUtils.isEmpty(model.pictorialImg) && view.panelLayout != null) {
            view.panelLayout.post(new PictorialRunnable(view, model));
        }
    }

    /**
     * In landscape the container keeps no background. In portrait it gets a white rectangle with
     * corner radii from UIHelperProxy. panelLayout must already be set, or this throws
     * NullPointerException.
     */
    private void setPanelBg(UIHelperProxy uiHelperProxy) {
        if (ShareValues.isLandscapeMode()) {
            return;
        }
        GradientDrawable pageBg = new GradientDrawable();
        pageBg.setColor(Color.WHITE);
        pageBg.setShape(GradientDrawable.RECTANGLE);
        pageBg.setCornerRadii(uiHelperProxy.getBgCornerRadii());
        panelLayout.setBackgroundDrawable(pageBg);
    }

    /**
     * May be called before or after bindPanel, because each adapter callback reads the field when
     * an item is tapped.
     */
    public void setClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick receives the share info from whichever row was tapped. This class itself never
     * calls onClose; the close button is wired to ClickRouter.
     */
    public interface OnClickListener {
        void onItemClick(ShareInfoImpl shareInfo);

        void onClose();
    }

}
