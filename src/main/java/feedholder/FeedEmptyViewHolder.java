package feedholder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The feed list's empty-state row, spanning all columns.
 */
public class FeedEmptyViewHolder extends FeedViewHolder {
    public FeedEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
