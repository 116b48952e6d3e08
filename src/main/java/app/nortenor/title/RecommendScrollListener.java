/*
 * Forwards each vertical scroll delta to TopIconController.onScrolled, which adds it up to decide
 * the icon's visibility; the horizontal delta is dropped.
 */
package app.nortenor.title;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes the recommend list's scrolling to the back-to-top icon.
 */
public final class RecommendScrollListener extends RecyclerView.OnScrollListener {
    public final TopIconController host;

    public RecommendScrollListener(TopIconController host) {
        this.host = host;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        host.onScrolled(dy);
    }
}
