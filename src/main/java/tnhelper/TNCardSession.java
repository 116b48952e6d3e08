package tnhelper;

import androidx.fragment.app.FragmentActivity;

import com.jd.silk.api.ITNPageContainer;

/** One page container of TN cards, shared by the TN floors of a page, with the width cards get. */
public class TNCardSession {
    public final FragmentActivity activity;
    public final ITNPageContainer pageContainer;
    public final String scrollEventKey;
    /** Width in px the cards are laid out to; starts at the screen's width. */
    public float containerWidth;

    public TNCardSession(FragmentActivity activity, ITNPageContainer pageContainer, String scrollEventKey) {
        this.activity = activity;
        this.pageContainer = pageContainer;
        this.scrollEventKey = scrollEventKey;
        this.containerWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }
}
