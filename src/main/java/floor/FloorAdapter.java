package floor;

import androidx.recyclerview.widget.RecyclerView;

import app.aura.config.CashierMtaReporter;

import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import floordata.CompleteItem;

import java.util.ArrayList;
import java.util.List;

import listadapter.CompleteSkinAdapter;

import result.CompleteSkinResult;

/**
 * The pay-complete page's floor list: the skinned floor (template 900001) and card floors
 * (template 900003), built by the same factories as {@link CompleteSkinAdapter}.
 */
public class FloorAdapter extends CompleteSkinAdapter {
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
}
