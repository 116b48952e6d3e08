/*
 * Renders the skin floor of the completion page. bind stores the floor's item list, applies the
 * skin, and either creates the list adapter on first use or replaces the adapter's data with a
 * copy of that list. refreshSkin reads the skin settings from the activity's NorteNorViewModel
 * state and applies the background image or color, then loads five icons through loadIcon. Each
 * icon is decoded by IconLoadSubscriber, which scales it to a target width or hides the view. The
 * view fields are filled by initView and are expected to be set before bind or onChanged run.
 */
package app.cashier.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.aura.config.CashierMtaReporter;

import nortenor.NorteNorViewModel;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteChangeSkinEntity;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.bundle.nortenor.widget.CompleteLayoutManager;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.sdk.jdcrashreport.CashierPageHelper;
import com.weltetia.sdk.utils.DPIUtil;

import floordata.CompleteItem;

import java.util.ArrayList;

import listadapter.CompleteSkinAdapter;

import result.CompleteResult;
import result.CompleteSkinResult;

import state.RecommendLoadState;

/**
 * 换肤
 *
 */
public final class CompleteSkinHolder extends SkinViewHolder {

    public RecyclerView recyclerView;
    public CompleteLayoutManager layoutManager;
    public CompleteSkinAdapter adapter;
    /**
     * Keeps the last list received from a CompleteSkinResult; binds with other result types reuse
     * it.
     */
    public ArrayList<CompleteItem> items;

    //六个图标
    public SimpleDraweeView backgroundImage;
    public SimpleDraweeView topLeftImage, topRightImage;
    public SimpleDraweeView bottomLeftImage, bottomRightImage;
    public SimpleDraweeView centerTopImage;
    public FrameLayout floorRootLayout;

    public CompleteSkinHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CompleteItem item) {
        CompleteResult entity = (CompleteResult) item;
        // While recommendations are loading, the whole bind is skipped, including the skin
        // refresh.
        if (RecommendLoadState.loading) {
            return;
        }

        if (entity instanceof CompleteSkinResult) {
            items = ((CompleteSkinResult) entity).itemList;
        }

        // The skin is reapplied on every bind, before the list is handled.
        refreshSkin();

        ArrayList<CompleteItem> list = items;
        Context context = rootView.getContext();
        CompleteSkinAdapter mAdapter = adapter;
        // The adapter is created only when the page's context is
        // CashierUserContentCompleteActivity; in any other context it stays null and no list is
        // shown.
        if (mAdapter == null) {
            if (context instanceof CashierUserContentCompleteActivity) {
                CashierUserContentCompleteActivity activity = (CashierUserContentCompleteActivity) context;
                String joyOrderId = new ViewModelProvider(activity).get(NorteNorViewModel.class).getState().orderId;
                CashierMtaReporter mtaReporter = new CashierMtaReporter();
                adapter = new CompleteSkinAdapter(activity, mtaReporter, list);
                adapter.setHasStableIds(true);
                // Layout manager and adapter are attached to the RecyclerView once; the null check
                // on layoutManager keeps a later pass from attaching them again.
                if (layoutManager == null && recyclerView != null) {
                    layoutManager = new CompleteLayoutManager(activity);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setItemViewCacheSize(20);
                    RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
                    pool.setMaxRecycledViews(800001, 10);
                }
                // Only a non-empty list replaces the adapter data; a null or empty list leaves the
                // current rows in place.
                if (list != null && !list.isEmpty()) {
                    adapter.list = new ArrayList<>(list);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (list != null && !list.isEmpty()) {
            // The adapter gets its own copy, so later changes to items do not alter the rows it is
            // showing.
            mAdapter.list = new ArrayList<>(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        // The RecyclerView is looked up only once, while the skin image views are looked up again
        // on each call.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.lib_cashier_complete_change_skin_list);
        }
        backgroundImage = (SimpleDraweeView) findViewById(R.id.background_image);
        topLeftImage = (SimpleDraweeView) findViewById(R.id.top_left_image);
        topRightImage = (SimpleDraweeView) findViewById(R.id.top_right_image);
        bottomLeftImage = (SimpleDraweeView) findViewById(R.id.bottom_left_image);
        bottomRightImage = (SimpleDraweeView) findViewById(R.id.bottom_right_image);
        centerTopImage = (SimpleDraweeView) findViewById(R.id.center_top_image);

        floorRootLayout = (FrameLayout) findViewById(R.id.lib_cashier_complete_change_skin_floor_root);
    }

    /**
     * Outside the completion activity this does nothing; inside it, an empty URL hides the view,
     * and a null view is skipped.
     */
    public void loadIcon(String url, SimpleDraweeView simpleDraweeView, int width) {
        Context context = rootView.getContext();
        if (context instanceof CashierUserContentCompleteActivity) {
            if (!TextUtils.isEmpty(url) && simpleDraweeView != null) {
                JDImageUtils.loadImage(url, new IconLoadSubscriber(simpleDraweeView, width));
            } else if (simpleDraweeView != null) {
                simpleDraweeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the decoded bitmap for one icon, resizes it to the requested width with the source
     * aspect ratio, and hides the view when no bitmap arrives or loading fails.
     */
    private static final class IconLoadSubscriber extends BaseBitmapDataSubscriber {

        private final SimpleDraweeView imageView;
        private final int width;

        public IconLoadSubscriber(SimpleDraweeView simpleDraweeView, int width) {
            this.imageView = simpleDraweeView;
            this.width = width;
        }

        @Override
        public final void onNewResultImpl(@Nullable Bitmap bitmap) {
            if (bitmap == null) {
                this.imageView.setVisibility(View.GONE);
                return;
            }

            // Keeps the aspect ratio, e.g. a 200x100 bitmap at width 360 gives a height of 360 *
            // 100 / 200 = 180.
            int _height = (int)(width * 1f * bitmap.getHeight() / bitmap.getWidth());
            // A zero width, or a ratio that rounds the height down to 0, leaves the view as it is.
            if (_height > 0 && width > 0) {
                SimpleDraweeView simpleDraweeView = this.imageView;
                Resources resources = simpleDraweeView.getContext().getResources();
                // The scaled copy is made within the callback, since the pipeline's bitmap is only
                // guaranteed valid until this method returns.
                Bitmap background = Bitmap.createScaledBitmap(
                        bitmap, width, _height, true);
                BitmapDrawable drawable = new BitmapDrawable(resources, background);
                simpleDraweeView.setImageDrawable(drawable);
            }
        }

        @Override
        public final void onFailureImpl(DataSource dataSource) {
            // A failed download hides the icon rather than leaving an empty slot.
            this.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the skin from the activity's NorteNorViewModel result. Does nothing when that
     * result or its pageInfo is null, or outside that activity.
     */
    public void refreshSkin() {

        Context context = rootView.getContext();
        if (context instanceof CashierUserContentCompleteActivity) {
            CashierUserContentCompleteActivity activity = (CashierUserContentCompleteActivity) context;
            NorteNorViewModel model = new ViewModelProvider(activity).get(NorteNorViewModel.class);
            // The skin is applied only when the view model state holds commonData; its
            // changeSkinData is read directly.
            if (model.getState().commonData != null) {
                CashierUserContentCompleteChangeSkinEntity changeSkinData = model.getState().commonData.changeSkinData;
                // Corner icons get a third of the app width, or a fifth when the window size class
                // is above 0; e.g. 1080 px gives 360 px, or 216 px.
                int width = DPIUtil.getAppWidth((CashierUserContentCompleteActivity) rootView.getContext()) / 3;
                if (DPIUtil.getWindowSizeByWidth((CashierUserContentCompleteActivity) rootView.getContext()) > 0) {
                    width = DPIUtil.getAppWidth((CashierUserContentCompleteActivity) rootView.getContext()) / 5;
                }
                // 加载背景图
                if (!TextUtils.isEmpty(changeSkinData.backgroundImage) && !TextUtils.isEmpty(changeSkinData.bgImageDark)) {
                    // The background image is used only when both the light and dark URLs are
                    // present, and the current dark mode picks between them; otherwise the
                    // background color applies.
                    JDImageUtils.displayImage(CashierPageHelper.isDarkMode() ? changeSkinData.bgImageDark : changeSkinData.backgroundImage, backgroundImage);
                } else {
                    // Color.parseColor throws on a malformed color string; it is caught here and
                    // the background stays unchanged.
                    try {
                        if (floorRootLayout != null && !TextUtils.isEmpty(changeSkinData.backgroundColor)) {
                            floorRootLayout.setBackgroundColor(Color.parseColor(changeSkinData.backgroundColor));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                loadIcon(changeSkinData.leftTopIcon, topLeftImage, width);
                loadIcon(changeSkinData.leftBottomIcon, bottomLeftImage, width);
                loadIcon(changeSkinData.rightTopIcon, topRightImage, width);
                loadIcon(changeSkinData.rightBottomIcon, bottomRightImage, width);
                // The top center icon uses a fixed 282 dp width converted to pixels, not the
                // screen-based width.
                loadIcon(changeSkinData.centerTopIcon, centerTopImage, DPIUtil.dip2px(282F));
            }
        }

    }

    @Override
    public void onChanged(@Nullable Integer status) {
        // The observed value itself is not read; any change simply reapplies the skin.
        refreshSkin();
    }
}
