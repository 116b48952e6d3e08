/*
 * Base for floor view holders that also observe an Integer value and can respond in onChanged,
 * e.g. by reapplying a skin.
 */
package app.cashier.skin;

import android.view.View;

import androidx.lifecycle.Observer;

import app.aura.config.CashierMtaReporter;

import floor.FloorViewHolder;

import result.CompleteResult;

/**
 * 换肤观察者
 *
 */
public abstract class SkinViewHolder extends FloorViewHolder<CashierMtaReporter, CompleteResult>
        implements Observer<Integer> {
    public SkinViewHolder(View itemView) {
        super(itemView);
    }
}
