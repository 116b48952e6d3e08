package app.nortenor.title;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades the title bar in as the list scrolls. scrollOffset holds the scrolled distance as a
 * negative number (updateTitleType reads a negative value as scrolled); onScroll gets the distance
 * against the same 180 fade distance the page uses after a configuration change.
 */
public final class TitleScrollListener extends RecyclerView.OnScrollListener {
    public final TitleBarController host;

    public TitleScrollListener(TitleBarController host) {
        this.host = host;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        host.scrollOffset = Math.min(0, host.scrollOffset - dy);
        host.onScroll(-host.scrollOffset, 180);
    }
}
