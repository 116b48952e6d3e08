package feedholder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The feed list's footer row (loading, end or error state), spanning all columns; also the blank row.
 */
public class FeedFooterViewHolder extends FeedViewHolder {
    public FeedFooterViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
