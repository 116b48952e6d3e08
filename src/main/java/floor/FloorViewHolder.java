/*
 * Base for view holders: the constructor calls initView before subclass constructors run, so
 * initView cannot rely on subclass fields being set.
 */
package floor;

import android.view.View;

import app.aura.config.CashierMtaReporter;
import floordata.CompleteItem;
import holder.BaseViewHolder;

public abstract class FloorViewHolder<FloorData extends CashierMtaReporter, Template extends CompleteItem> extends BaseViewHolder {
    public abstract void bind(CompleteItem template);

    public FloorViewHolder(View view) {
        super(view);
        initView();
    }

    /**
     * 初始化View，在构造时调用
     */
    public abstract void initView();


}
