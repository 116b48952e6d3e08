package app.cashier.skin;

import android.view.View;

import floordata.CompleteItem;

/**
 * Default floor holder for a floor layout with no holder of its own: it shows the layout as it is.
 */
public class FloorViewHolderFactory extends SkinViewHolder {

    public FloorViewHolderFactory(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CompleteItem template) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void onChanged(Integer integer) {
    }
}
