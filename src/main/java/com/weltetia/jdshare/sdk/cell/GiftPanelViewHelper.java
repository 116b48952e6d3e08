/*
 * Holds public references to the views and callbacks of a gift share screen, all assigned from
 * outside, and shows or hides a poster bitmap. showPoster reads posterLayout, posterRoot,
 * posterImage and activity, so these must be set before it is called.
 */
package com.weltetia.jdshare.sdk.cell;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.jdshare.sdk.utils.UIUtil;
import com.weltetia.sdk.jdshare.utils.ToolUtil;
import share.listener.ShareCallback;
import share.listener.ShareListener;

public final class GiftPanelViewHelper {
    public ShareCallback rightCallback;
    public ShareListener leftCallback;
    public ShareActivity activity;
    public GiftPanelView giftPanel;
    public LinearLayout container;
    public View rootView;
    public LinearLayout posterLayout;
    public ImageView closeImage, posterImage;
    public RelativeLayout posterRoot;


    /**
     * 展示海报
     *
     * @param bitmapData 海报
     */
    public final void showPoster(final Bitmap bitmapData) {
        // Returns without effect when no poster layout is set; a null bitmap hides the layout.
        if (posterLayout == null) {
            return;
        }

        if (bitmapData != null) {
            posterLayout.setVisibility(View.VISIBLE);
            // posterRoot becomes clickable, so taps on the poster are consumed there, while the
            // outer layout stops taking them.
            posterLayout.setClickable(false);
            posterRoot.setClickable(true);

            posterImage.post(new Runnable() {
                @Override
                public void run() {
                    // runs once the poster image has been laid out
                }
            });

            // The root and the image both get rounded corners of 24 scaled units, with the
            // activity as the context for scaling.
            UIUtil.clipRound(posterRoot, ToolUtil.scaleToScreenWidth(24, activity));
            posterImage.setImageBitmap(bitmapData);
            UIUtil.clipRound(posterImage, ToolUtil.scaleToScreenWidth(24, activity));
        } else {
            posterLayout.setVisibility(View.GONE);
        }
    }

    public interface OnSavePosterImgListener {
    }

}
