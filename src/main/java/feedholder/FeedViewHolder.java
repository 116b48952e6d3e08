package feedholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.FeedCardInfo;

/**
 * A row of the feed list (JDFeedContainer); card rows keep the card they show.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    public FeedCardInfo feedCardInfo;

    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
