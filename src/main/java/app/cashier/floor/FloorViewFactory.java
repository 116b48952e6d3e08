/*
 * Picks the view holder for a floor by its layout id. The taro native complete floor root gets a
 * CashierFloorConfig, the change-skin floor root gets a CompleteSkinHolder with an empty items
 * list, and any other id falls back to a FloorViewHolderFactory. Each case wraps the given view.
 */
package app.cashier.floor;

import android.view.View;

import app.aura.config.CashierMtaReporter;
import app.cashier.skin.CompleteSkinHolder;
import app.cashier.skin.FloorViewHolderFactory;
import app.cashier.skin.SkinViewHolder;

import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.floors.CashierFloorConfig;
import com.weltetia.app.mall.bundle.nortenor.creator.FloorViewCreator;

import java.util.ArrayList;

public final class FloorViewFactory implements FloorViewCreator<CashierMtaReporter> {
    @Override // com.weltetia.app.mall.bundle.nortenor.creator.FloorViewCreator
    public final SkinViewHolder createFloorView(int floorId, View view) {
        if (floorId == R.id.lib_cashier_taro_native_complete_floor_root) {
            return new CashierFloorConfig(view);
        }
        if (floorId == R.id.lib_cashier_complete_change_skin_floor_root) {
            CompleteSkinHolder completeSkinHolder = new CompleteSkinHolder(view);
            // Each new holder gets its own empty list, so later code starts from a non-null, empty
            // items list.
            completeSkinHolder.items = new ArrayList<>();
            return completeSkinHolder;
        }
        return new FloorViewHolderFactory(view);
    }
}
