/*
 * Adapts a list of CompleteItem floors into RecyclerView rows, and leaves subclasses to supply the
 * view factory, the style processor and the fallback holder builder. The constructor stores the
 * data and the activity, gets the factory through an abstract call and registers two
 * template-to-layout mappings. Holder creation goes to that factory when one is present, and to
 * the subclass otherwise. Skin-capable holders are registered with the deep-dark manager while
 * they are attached to the window and removed on detach, so each attach is paired with one
 * removal.
 */
package app.cashier4;

import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.aura.config.CashierMtaReporter;

import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.creator.FloorViewCreator;
import com.weltetia.app.mall.bundle.nortenor.delegate.ShareFloorHelper;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.utils.DeepDarkChangeManager;

import floor.FloorViewHolder;
import app.cashier.floor.FloorStyleProcessor;
import app.cashier.floor.FloorViewFactory;
import floordata.CompleteItem;
import app.cashier.skin.FloorViewHolderFactory;
import app.cashier.skin.SkinViewHolder;

import java.util.ArrayList;

public abstract class CashierFloorAdapter<FloorShareData extends CashierMtaReporter> extends BaseFloorAdapter<CompleteItem, RecyclerView.ViewHolder> {
    public final CashierUserContentCompleteActivity activity;
    public final FloorViewCreator<FloorShareData> floorDelegate;

    public ShareFloorHelper shareFloorHelper;

    public CashierFloorAdapter(CashierUserContentCompleteActivity activity
            , FloorShareData shareData
            , ArrayList<CompleteItem> floorData) {
        new LinearInterpolator();
        // A null list is replaced by an empty one, so the base adapter always has a list to read.
        this.list = (floorData == null) ? new ArrayList<>() : floorData;
        this.activity = activity;
        // This abstract call is made inside the constructor, so it runs before any subclass field
        // initializers; implementations must not depend on subclass state.
        this.floorDelegate = (FloorViewCreator<FloorShareData>) createFloorViewFactory();

        createStyleProcessor();

        // template id -> floor layout
        SparseArray<Integer> layoutIds = new SparseArray<>();
        layoutIds.put(900001, R.layout.lib_cashier_user_content_complete_change_skin_layout);
        layoutIds.put(900003, R.layout.lib_cashier_user_content_taro_native_complete_floor);

        this.layoutIds = layoutIds;
    }

    @Override
    public final FloorViewHolder createFloorViewHolder(View itemView) {
        // With no factory the subclass builds the holder; otherwise the item view's id selects the
        // floor view.
        if (floorDelegate == null) {
            return createViewHolder(itemView);
        }
        return floorDelegate.createFloorView(itemView.getId(), itemView);
    }

    public abstract FloorViewFactory createFloorViewFactory();

    public abstract FloorStyleProcessor createStyleProcessor();

    public abstract FloorViewHolderFactory createViewHolder(View itemView);

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Registration happens after the base attach and only for skin holders under a
        // BaseActivity, which is the same test detach uses to remove them.
        if (holder instanceof SkinViewHolder && activity instanceof BaseActivity) {
            SkinViewHolder skinViewHolder = (SkinViewHolder) holder;
            DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this.activity, skinViewHolder, false);
        }
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof SkinViewHolder && activity instanceof BaseActivity) {
            SkinViewHolder skinViewHolder = (SkinViewHolder) holder;
            DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(skinViewHolder);
        }
        super.onViewDetachedFromWindow(holder);
    }
}
