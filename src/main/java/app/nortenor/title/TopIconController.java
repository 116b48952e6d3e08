package app.nortenor.title;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

/**
 * The pay-complete page's back-to-top icon: shown once the list has scrolled past one screen
 * height, and a click takes the list back to the top.
 */
public final class TopIconController {
    public CashierUserContentCompleteActivity activity;
    public RecyclerView recyclerView;
    public ImageView topIcon;
    public int scrollDistance;

    public void onScrolled(int dy) {
        scrollDistance = Math.max(0, scrollDistance + dy);
        if (topIcon == null || recyclerView == null) {
            return;
        }
        topIcon.setVisibility(scrollDistance > recyclerView.getHeight() ? View.VISIBLE : View.GONE);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        scrollDistance = 0;
        if (topIcon != null) {
            topIcon.setVisibility(View.GONE);
        }
    }
}
