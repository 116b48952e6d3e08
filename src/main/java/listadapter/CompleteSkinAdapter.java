/*
 * Adapter for the floors inside a skinned floor on the completion page. Every position reports the
 * same view type, and the overridden factory methods give the base adapter a new view factory,
 * style processor and view holder factory on each call.
 */
package listadapter;

import android.view.View;

import androidx.annotation.NonNull;

import app.aura.config.CashierMtaReporter;
import app.cashier.floor.FloorStyleProcessor;
import app.cashier.floor.FloorViewFactory;
import app.cashier.skin.FloorViewHolderFactory;
import app.cashier4.CashierFloorAdapter;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import floordata.CompleteItem;

import java.util.ArrayList;

/**
 * Floors shown inside the skinned floor: each is a card floor (template 900003).
 */
public class CompleteSkinAdapter extends CashierFloorAdapter<CashierMtaReporter> {

    public CompleteSkinAdapter(CashierUserContentCompleteActivity activity, CashierMtaReporter shareData,
                               ArrayList<CompleteItem> floorData) {
        super(activity, shareData, floorData);
    }

    @Override
    public int getItemViewType(int position) {
        // The position is never read, so each item gets type 900003 whatever its floor data holds.
        return 900003;
    }

    @Override
    public FloorViewFactory createFloorViewFactory() {
        // A new factory is built on each call; this class caches nothing.
        return new FloorViewFactory();
    }

    @Override
    public FloorStyleProcessor createStyleProcessor() {
        return new FloorStyleProcessor();
    }

    @Override
    public FloorViewHolderFactory createViewHolder(@NonNull View itemView) {
        return new FloorViewHolderFactory(itemView);
    }
}
