package floor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.aura.config.CashierMtaReporter;
import app.cashier.floor.FloorStyleProcessor;
import app.cashier.floor.FloorViewFactory;
import app.cashier.skin.FloorViewHolderFactory;
import app.cashier4.CashierFloorAdapter;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import floordata.CompleteItem;

import java.util.ArrayList;
import java.util.List;

import result.CompleteSkinResult;

/**
 * The pay-complete page's floor list: the skinned floor (template 900001) and card floors
 * (template 900003).
 */
public class FloorAdapter extends CashierFloorAdapter<CashierMtaReporter> {
    public final RecyclerView recyclerView;

    @SuppressWarnings("unchecked")
    public FloorAdapter(CashierUserContentCompleteActivity activity, RecyclerView recyclerView,
                        CashierMtaReporter shareData, List floorData) {
        super(activity, shareData, floorData == null ? null : new ArrayList<CompleteItem>(floorData));
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) instanceof CompleteSkinResult ? 900001 : 900003;
    }

    @Override
    public FloorViewFactory createFloorViewFactory() {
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
