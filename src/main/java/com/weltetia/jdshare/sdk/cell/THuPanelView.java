/*
 * Builds a share panel as a vertical LinearLayout of stacked sections: a title bar with a close
 * button, an optional friend channel row with a divider, a top channel row and an optional sub
 * channel row. bindData keeps the model and defers the build through post, so it runs later on the
 * UI thread, where getWidth() is read for each ChannelAdapter. Channel lists come from the local
 * ChannelList, or from the model's channel parameters when isServerData is set. Every channel row
 * forwards item clicks to the one OnClickListener, and the close button calls onCloseClick;
 * mListener is read at click time, so it may be set after binding.
 */
package com.weltetia.jdshare.sdk.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.utils.ShareValues;
import com.weltetia.jdshare.R;
import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;
import com.weltetia.jdshare.sdk.entity.ChannelList;
import com.weltetia.jdshare.sdk.entity.PanelModel;
import com.weltetia.sdk.jdshare.entity.ShareGiftModel;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import com.weltetia.tracker.EventCollector;

import share.ui.UIHelperProxy;

import java.util.ArrayList;
import java.util.List;

public class THuPanelView extends LinearLayout {

    private static final String TAG = "THuPanelView";

    public interface OnClickListener {
        void onChannelClick(ShareInfoImpl entity);

        void onCloseClick();
    }

    private boolean isOverHeight;

    private Context mContext;

    private LinearLayout panelLayout;

    private OnClickListener mListener;

    public void setClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public THuPanelView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Shared by the section builders: each refreshes it from modelData.shareInfo before creating
     * its adapter, and it keeps its last value when shareInfo is null.
     */
    private String url = "";

    private PanelModel modelData;

    /**
     * Each call builds and adds another panel without removing earlier ones, so it should be
     * called once per view; the model is also kept in modelData for the url and shareInfo lookups.
     */
    public void bindData(PanelModel model) {
        this.modelData = model;
        post(new Runnable() {
            @Override
            public void run() {
                bindBottomPanel(model);
            }
        });
    }

    private void bindBottomPanel(PanelModel model) {//底部弹窗
        // Created before the section builders run, since setPanelBg, bindPanelTitle and
        // bindPanelFriendChannel all write to panelLayout.
        panelLayout = new LinearLayout(mContext);

        panelLayout.setId(R.id.jdsharesdk_bottomPanel);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setOnClickListener(new PanelClickListener());

        UIHelperProxy proxy = new UIHelperProxy(mContext);

        setPanelBg(proxy);

        // Call order sets the vertical order: the title comes first, then the friend row and
        // divider, then the channel rows added below.
        bindPanelTitle(model);
        bindPanelFriendChannel(model);

        List topChannelList = new ArrayList<>();
        List subChannelList = new ArrayList<>();

        int topChannelsSize = 0;

        boolean needFoldChannels = false;
        if (!model.isServerData) {
            ChannelList channelList = model.channelList;
            List allShareChannelList = channelList.allChannels;
            List<ChannelItemNew> baseShareChannelList = channelList.baseChannels;
            List imageShareChannelList = channelList.featureChannels;

            // Folding needs at least two base and two feature channels and more than five in
            // total. For example, 3 base, 3 feature and 6 overall give a base row plus a feature
            // row, while 6 overall with 1 feature channel show all six in one row.
            if (baseShareChannelList != null && baseShareChannelList.size() >= 2 && imageShareChannelList != null && imageShareChannelList.size() >= 2 && allShareChannelList.size() > 5) {
                needFoldChannels = true;
            }

            topChannelList = needFoldChannels ? baseShareChannelList : allShareChannelList;
            // When not folding, subChannelList is still set, but no second row is built.
            subChannelList = imageShareChannelList;

            topChannelsSize = topChannelList.size();

        } else {
            // Server data folds whenever any sub channel exists, with no minimum counts.
            needFoldChannels = !model.channelParam.getSubChannels().isEmpty();

            topChannelsSize = model.channelParam.getTopChannels().size();
            topChannelList = model.channelParam.getTopChannels();
            subChannelList = model.channelParam.getSubChannels();
        }

        RecyclerView panelChannelView1 = new RecyclerView(mContext);
        LinearLayout.LayoutParams p1 = null;
        //没有二级渠道、一级渠道不超过4个且没有好友渠道，或横屏时，单行居中显示
        if (!needFoldChannels && (topChannelsSize <= 4) && (!model.haveFriendList()) || ShareValues.isLandscapeMode()) {
            p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p1.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //列表可视区与父节点相比，左右各有 自定义padding 大
            panelChannelView1.setClipToPadding(false);
            panelChannelView1.setPadding(proxy.getPadding(), 0, proxy.getPadding(), 0);
        }
        int topMargin1 = dpi750(0);
        p1.topMargin = topMargin1;
        panelLayout.addView(panelChannelView1, p1);
        LinearLayoutManager horizontalLayoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        panelChannelView1.setLayoutManager(horizontalLayoutManager1);

        if (modelData != null && modelData.shareInfo != null) {
            url = modelData.shareInfo.getUrl();
        }
        // getWidth() is read at build time and holds whatever width layout has given this view so
        // far, possibly 0.
        ChannelAdapter framelayoutAdapter1 = new ChannelAdapter(getWidth(), mContext, url, topChannelList);
        // Only the top row gets showH5Link; the sub row adapter keeps its default.
        framelayoutAdapter1.showH5Link = model.isMpShareValid || model.isKeyShareValid;


        framelayoutAdapter1.jsonParams = model.getShareSource();

        if (modelData != null && modelData.shareInfo != null) {
            framelayoutAdapter1.shareInfo = modelData.shareInfo;
        }
        framelayoutAdapter1.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareInfoImpl entity) {
                if (mListener != null) {
                    mListener.onChannelClick(entity);
                }
            }
        };
        panelChannelView1.setAdapter(framelayoutAdapter1);

        panelChannelView1.addItemDecoration(proxy.getItemDecoration());

        if (needFoldChannels) {
            RecyclerView panelChannelView = new RecyclerView(mContext);
            //列表可视区与父节点相比，左右各有 自定义padding 大
            panelChannelView.setClipToPadding(false);
            panelChannelView.setPadding(proxy.getPadding(), 0, proxy.getPadding(), 0);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The sub row sits 28 scaled units below the top row.
            int topMargin = dpi750(28);
            p.topMargin = topMargin;
            panelLayout.addView(panelChannelView, p);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            panelChannelView.setLayoutManager(horizontalLayoutManager);

            if (modelData != null && modelData.shareInfo != null) {
                url = modelData.shareInfo.getUrl();
            }
            ChannelAdapter framelayoutAdapter = new ChannelAdapter(getWidth(), mContext, url, subChannelList);
            framelayoutAdapter.jsonParams = model.getShareSource();
            if (modelData != null && modelData.shareInfo != null) {
                framelayoutAdapter.shareInfo = modelData.shareInfo;
            }
            framelayoutAdapter.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ShareInfoImpl entity) {
                    if (mListener != null) {
                        mListener.onChannelClick(entity);
                    }
                }
            };

            panelChannelView.setAdapter(framelayoutAdapter);

            panelChannelView.addItemDecoration(proxy.getItemDecoration());
        }

        // Bottom padding of 40 scaled units is added only in portrait, like setPanelBg, which also
        // skips landscape.
        if (!ShareValues.isLandscapeMode()) {
            int padding = dpi750(40);
            panelLayout.setPadding(0, 0, 0, padding);
        }

        // The size and placement of the whole panel inside this view come from the proxy.
        addView(panelLayout, proxy.getPanelLayoutParams());
    }

    private void bindPanelFriendChannel(PanelModel model) {
        if (!model.haveFriendList()) {
            return;
        }

        // Friend channels always come from model.channelList, even when the rest of the panel uses
        // server data.
        List muslChannelList = model.channelList.friendChannels;//好友渠道单独展示
        RecyclerView panelMuslChannelView = new RecyclerView(mContext);
        //列表可视区与父节点相比，左右各有 自定义padding 大
        panelMuslChannelView.setClipToPadding(false);
        // Uses a fixed side padding of 50 scaled units, unlike the proxy padding of the other
        // rows.
        panelMuslChannelView.setPadding(dpi750(50), 0, dpi750(50), 0);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        p.topMargin = dpi750(36);
        panelLayout.addView(panelMuslChannelView, p);
        LinearLayoutManager horizontalLayoutManagerWX = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        panelMuslChannelView.setLayoutManager(horizontalLayoutManagerWX);

        if (modelData != null && modelData.shareInfo != null) {
            url = modelData.shareInfo.getUrl();
        }
        ChannelAdapter adapter = new ChannelAdapter(getWidth(), mContext, url, muslChannelList);
        // Only the friend row uses the large item layout and the FriendChannelDecoration spacing.
        adapter.largeLayout = true;
        adapter.onItemClickListener = new ChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareInfoImpl entity) {
                if (mListener != null) {
                    mListener.onChannelClick(entity);
                }
            }
        };
        panelMuslChannelView.setAdapter(adapter);
        int spacing = dpi750(28);
        panelMuslChannelView.addItemDecoration(new FriendChannelDecoration(spacing));

        //加一条分割线
        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#F2F2F2"));
        int topMargin = dpi750(1);
        // Despite its name, topMargin is the divider's height of 1 scaled unit; the divider's
        // actual top margin is 36 scaled units.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topMargin);
        params.topMargin = dpi750(36);
        panelLayout.addView(line, params);
    }

    private void setPanelBg(UIHelperProxy proxy) {

        // In landscape, panelLayout gets no background drawable at all.
        if (ShareValues.isLandscapeMode()) {
            return;
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable reads these as eight values, an x and a y radius for each corner,
        // starting top-left.
        float[] cornerRadii = proxy.getBgCornerRadii();
        gradientDrawable.setCornerRadii(cornerRadii);
        panelLayout.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * 面板标题栏
     */
    private void bindPanelTitle(PanelModel model) {
        // Inflated against panelLayout only for its layout params; it is attached by the addView
        // at the end.
        View panleTitleView = LayoutInflater.from(mContext).inflate(R.layout.jdsharesdk_share_layout_thu_banner, panelLayout, false);
        panleTitleView.findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the listener runs, and even when there is none.
                EventCollector.onViewPreClickedStatic(v);
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });
        panelLayout.addView(panleTitleView);
    }

    /**
     * Every hard-coded size in this view goes through here, such as the 28, 36, 40 and 50 values,
     * so they are all scaled the same way by ToolUtil.
     */
    private int dpi750(int dp) {
        return ToolUtil.scaleToScreenWidth(dp, mContext);
    }

    private ShareGiftModel getGiftEntity(PanelModel model) {
        if (model != null && model.shareInfo != null) {
            return model.shareInfo.getShareGiftParam();
        }
        return null;
    }
}
