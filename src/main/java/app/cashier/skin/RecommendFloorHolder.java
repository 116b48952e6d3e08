package app.cashier.skin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The completion page's floor that holds the recommend feed's own root view. */
public class RecommendFloorHolder extends RecyclerView.ViewHolder {

    public RecommendFloorHolder(View itemView) {
        super(itemView);
    }
}
