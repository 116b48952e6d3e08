/*
 * Builds the gift variant of the share panel inside a LinearLayout: a header inflated from a
 * layout resource, then an optional friend row, a main channel row and an optional feature row.
 * bindData stores the model and posts the build to the view's message queue. The static bindPanel
 * calls bindBottomPanel, which creates the container first and then lets the title and friend
 * binders add into it. Taps on items, the jump text and the close icon all go to the listener set
 * by setClickListener, looked up through getListener at tap time. Sizes go through dpi750.
 */
package com.weltetia.jdshare.sdk.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.utils.ShareValues;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;
import com.weltetia.jdshare.sdk.entity.PanelModel;
import com.weltetia.sdk.jdshare.entity.ShareGiftModel;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import com.weltetia.tracker.EventCollector;
import share.ui.UIHelperProxy;

import java.util.ArrayList;
import java.util.List;

public class GiftPanelView extends LinearLayout {
    private static final String TAG = "GiftPanelView";
    private Context mContext;
    /**
     * Set by bindData. The adapters take URL and share info from here, while layout choices use
     * the model passed to bindBottomPanel. Through bindData, both are the same object.
     */
    private PanelModel modelData;
    /**
     * Created at the start of bindBottomPanel. setPanelBg, bindPanelTitle and
     * bindPanelFriendChannel all style or add to it, so they only work after that point.
     */
    private LinearLayout panelLayout;
    private GiftPanelView.OnClickListener mListener;
    private boolean isOverHeight;
    /**
     * Starts empty and is rewritten from modelData's share info before each adapter is built. It
     * stays empty while modelData or its shareInfo is null.
     */
    private String url = "";

    public GiftPanelView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Does not set modelData. Called on its own without an earlier bindData, it leaves the
     * adapters with an empty URL and no share info.
     */
    public static void bindPanel(GiftPanelView view, PanelModel model) {
        view.bindBottomPanel(model);
    }

    /**
     * The model is stored at once, but the views are built later on the UI thread, after this call
     * returns. By then the view may have been laid out, so getWidth can give the adapters a real
     * width.
     */
    public void bindData(final PanelModel modelData) {
        this.modelData = modelData;
        this.post(new Runnable() {
            @Override
            public void run() {
                bindPanel(GiftPanelView.this, modelData);
            }
        });
    }

    /**
     * Rows stack in call order: gift header, friend row and separator, main row, feature row.
     * Channel selection follows the same rules as CommonPanelView.bindPanel. Unlike that method,
     * the gift header is added in every orientation, and the main row's top margin is dpi750(0).
     */
    private void bindBottomPanel(final PanelModel model) {
        // bind container layout
        panelLayout = new LinearLayout(mContext);
        panelLayout.setId(R.id.jdsharesdk_bottomPanel);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setOnClickListener(new PanelClickListener());
        UIHelperProxy uiHelperProxy = new UIHelperProxy(mContext);
        setPanelBg(uiHelperProxy);
        // bind banner
        bindPanelTitle(model);
        // bind friend
        bindPanelFriendChannel(model);
        // bind channel
        List<ChannelItemNew> channels = new ArrayList<>();
        List<ChannelItemNew> features = new ArrayList<>();
        int topCount;
        boolean isFeatureVisible;
        // Local data example: 6 channels with 2 base and 2 features gives a 2-item top row and a
        // 2-item feature row. With only 1 feature, all 6 channels share one row.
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
            // For server data, one sub channel is enough to show the feature row.
            isFeatureVisible = !model.channelParam.getSubChannels().isEmpty();
            topCount = model.channelParam.getTopChannels().size();
            channels = model.channelParam.getTopChannels();
            features = model.channelParam.getSubChannels();
        }
        // channel RecyclerView
        RecyclerView channelRecyclerView = new RecyclerView(mContext);
        LinearLayout.LayoutParams channelRecyclerViewLayoutParams;
        // Example: 4 top channels with no features and no friends, in portrait. 4 is not above 4,
        // so the row wraps its content and is centred.
        if ((isFeatureVisible || topCount > 4 || model.haveFriendList()) && !ShareValues.isLandscapeMode()) {
            channelRecyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            channelRecyclerView.setClipToPadding(false);
            // clipToPadding is off, so items scroll through the side padding.
            channelRecyclerView.setPadding(uiHelperProxy.getPadding(), 0, uiHelperProxy.getPadding(), 0);
        } else {
            channelRecyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            channelRecyclerViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        int topMargin = dpi750(0);
        channelRecyclerViewLayoutParams.topMargin = topMargin;
        panelLayout.addView(channelRecyclerView, channelRecyclerViewLayoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        channelRecyclerView.setLayoutManager(linearLayoutManager);
        // Refreshed before each adapter so every row uses the latest URL from modelData.
        if (modelData != null && modelData.shareInfo != null) {
            url = modelData.shareInfo.getUrl();
        }
        ChannelAdapter channelAdapter = new ChannelAdapter(getWidth(), mContext, url, channels);
        channelAdapter.showH5Link = model.isMpShareValid || model.isKeyShareValid;
        channelAdapter.jsonParams = model.getShareSource();
        if (modelData != null && modelData.shareInfo != null) {
            channelAdapter.shareInfo = modelData.shareInfo;
        }
        // The listener is looked up at tap time, so setClickListener may be called after binding.
        channelAdapter.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareInfoImpl shareInfo) {
                if (getListener(GiftPanelView.this) != null) {
                    getListener(GiftPanelView.this).onItemClick(shareInfo);
                }
            }
        };
        channelRecyclerView.setAdapter(channelAdapter);
        RecyclerView.ItemDecoration itemDecoration = uiHelperProxy.getItemDecoration();
        channelRecyclerView.addItemDecoration(itemDecoration);
        // bind feature
        if (isFeatureVisible) {
            RecyclerView featureRecyclerView = new RecyclerView(mContext);
            featureRecyclerView.setClipToPadding(false);
            featureRecyclerView.setPadding(uiHelperProxy.getPadding(), 0, uiHelperProxy.getPadding(), 0);
            LinearLayout.LayoutParams featureRecyclerViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            featureRecyclerViewLayoutParams.topMargin = dpi750(28);
            panelLayout.addView(featureRecyclerView, featureRecyclerViewLayoutParams);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            featureRecyclerView.setLayoutManager(linearLayoutManager1);
            if (modelData != null && modelData.shareInfo != null) {
                url = modelData.shareInfo.getUrl();
            }
            ChannelAdapter channelAdapter1 = new ChannelAdapter(getWidth(), mContext, url, features);
            channelAdapter1.jsonParams = model.getShareSource();
            if (modelData != null && modelData.shareInfo != null) {
                channelAdapter1.shareInfo = modelData.shareInfo;
            }
            channelAdapter1.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ShareInfoImpl shareInfo) {
                    if (getListener(GiftPanelView.this) != null) {
                        getListener(GiftPanelView.this).onItemClick(shareInfo);
                    }
                }
            };
            featureRecyclerView.setAdapter(channelAdapter1);
            featureRecyclerView.addItemDecoration(uiHelperProxy.getItemDecoration());
        }
        // Only the bottom padding is set; in landscape the container keeps whatever padding it
        // had.
        if (!ShareValues.isLandscapeMode()) {
            int padding = dpi750(40);
            panelLayout.setPadding(0, 0, 0, padding);
        }
        // add container layout
        addView(panelLayout, uiHelperProxy.getPanelLayoutParams());
    }

    /**
     * Adds nothing without a friend list. Otherwise it appends a large-layout friend row and a
     * separator, so it must run after the header and before the main row to keep that order.
     */
    private void bindPanelFriendChannel(final PanelModel model) {
        if (!model.haveFriendList()) {
            return;
        }
        // bind friend
        List<ChannelItemNew> friendChannels = model.channelList.friendChannels;
        // friend RecyclerView
        RecyclerView friendRecyclerView = new RecyclerView(mContext);
        friendRecyclerView.setClipToPadding(false);
        // Side padding of 50 units with clipToPadding off, so friend items scroll into the
        // padding.
        friendRecyclerView.setPadding(dpi750(50), 0, dpi750(50), 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpi750(36);
        panelLayout.addView(friendRecyclerView, layoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        friendRecyclerView.setLayoutManager(linearLayoutManager);
        if (modelData != null && modelData.shareInfo != null) {
            url = modelData.shareInfo.getUrl();
        }
        ChannelAdapter friendAdapter = new ChannelAdapter(getWidth(), mContext, url, friendChannels);
        friendAdapter.largeLayout = true;
        friendAdapter.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareInfoImpl shareInfo) {
                if (getListener(GiftPanelView.this) != null) {
                    getListener(GiftPanelView.this).onItemClick(shareInfo);
                }
            }
        };
        friendRecyclerView.setAdapter(friendAdapter);
        int friendItemSpace = dpi750(28);
        friendRecyclerView.addItemDecoration(new FriendChannelDecoration(friendItemSpace));
        // bind separate
        View separate = new View(mContext);
        separate.setBackgroundColor(Color.parseColor("#F2F2F2"));
        int separateHeight = dpi750(1);
        LinearLayout.LayoutParams separateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separateHeight);
        separateLayoutParams.topMargin = dpi750(36);
        panelLayout.addView(separate, separateLayoutParams);
    }

    /**
     * Portrait only: a white rectangle with corner radii from UIHelperProxy. panelLayout must
     * already exist here.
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
     * Inflates the header without attaching it, so the container's layout params apply, then adds
     * it as the container's first child. Title and subtitle fall back to resource strings unless
     * the gift model gives non-empty ones of at most 10 and 18 characters. For example, a
     * 12-character giftTitle is ignored and the default title shows.
     */
    private void bindPanelTitle(final PanelModel model) {
        View panelTitle = LayoutInflater.from(mContext).inflate(R.layout.jdsharesdk_layout_gift_banner, panelLayout, false);
        ImageView giftBannerImg = panelTitle.findViewById(R.id.giftBannerImg);
        TextView titleDesc = panelTitle.findViewById(R.id.titleText);
        TextView gift_info_text = panelTitle.findViewById(R.id.gift_info_text);
        TextView process = (TextView) panelTitle.findViewById(R.id.process_text); // 文案描述
        ImageView share_arrow_right_black = (ImageView) panelTitle.findViewById(R.id.share_arrow_right_black); //一行文案的箭头

        View closeIv = panelTitle.findViewById(R.id.closeIv); // 关闭按钮

        String title = mContext.getString(R.string.jdsharesdk_JDShareRewards);
        String infoText = mContext.getString(R.string.jdsharesdk_JDShareActivityToRewards);
        // Null when the model or its shareInfo is missing, and then the defaults above stay.
        ShareGiftModel giftModel = getGiftEntity(model);
        String processText = null;
        if (null != giftModel) {
            if (!TextUtils.isEmpty(giftModel.giftTitle) && giftModel.giftTitle.length() <= 10) {
                title = giftModel.giftTitle;
            }
            if (!TextUtils.isEmpty(giftModel.giftSubTitle) && giftModel.giftSubTitle.length() <= 18) {
                infoText = giftModel.giftSubTitle;
            }
            // Taken as given here; its length is checked before display.
            processText = giftModel.jumpTitle;
        }

        String bannerUrl = "https://images.example/gift_banner.png";
        // The banner image comes from a fixed address rather than from the model, and is loaded
        // through the configured image loader.
        ShareConfig.getShareConfigImpl().displayImage(bannerUrl, giftBannerImg);
        titleDesc.setText(title);
        gift_info_text.setText(infoText);
        // The jump text is shown only at 1 to 10 characters. The arrow is then VISIBLE beside
        // it. Otherwise both views are GONE and take no space.
        if (!TextUtils.isEmpty(processText) && processText.length() <= 10) {
            process.setVisibility(View.VISIBLE);
            share_arrow_right_black.setVisibility(View.VISIBLE);
            process.setText(processText);
        } else {
            process.setVisibility(View.GONE);
            share_arrow_right_black.setVisibility(View.GONE);
            process.setText("");
        }
        // Wired even when the jump text is GONE; a gone view receives no taps, so this fires only
        // when the text is shown. At tap time it reads model.shareInfo again, which must be
        // non-null by then.
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap to EventCollector before the listener is called.
                EventCollector.onViewPreClickedStatic(v);
                if (getListener(GiftPanelView.this) != null) {
                    getListener(GiftPanelView.this).onGiftClick(model.shareInfo.getShareGiftParam());
                }
            }
        });
        // The close icon forwards to onClose, tracked the same way as the jump text.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                if (getListener(GiftPanelView.this) != null) {
                    getListener(GiftPanelView.this).onClose();
                }
            }
        });
        panelLayout.addView(panelTitle);
    }


    /**
     * Every size in this class passes through here, so they all scale with screen width the same
     * way.
     */
    private int dpi750(int px) {
        return ToolUtil.scaleToScreenWidth(px, mContext);
    }


    private ShareGiftModel getGiftEntity(PanelModel model) {
        if (model != null && model.shareInfo != null) {
            return model.shareInfo.getShareGiftParam();
        }
        return null;
    }

    public void setClickListener(GiftPanelView.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Static accessor used by the anonymous click handlers. It may return null, so every caller
     * checks the result.
     */
    public static GiftPanelView.OnClickListener getListener(GiftPanelView view) {
        return view.mListener;
    }


    /**
     * onGiftClick gets the gift params when the jump text is tapped, onItemClick gets share info
     * from any channel row, and onClose fires from the close icon.
     */
    public interface OnClickListener {
        void onGiftClick(ShareGiftModel giftModel);

        void onItemClick(ShareInfoImpl shareInfo);

        void onClose();
    }
}
