package horizontalbar;

import android.view.View;

import click.DebounceClickListener;

import com.weltetia.app.mall.bundle.seltanix.listener.OnHorizontalBarLayoutListener;

/**
 * Click on a pay channel's horizontal bar: hands it to the bar's layout listener.
 */
public final class HorizontalBarClickListener extends DebounceClickListener {

    private final OnHorizontalBarLayoutListener layoutListener;

    public HorizontalBarClickListener(OnHorizontalBarLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void doClick(View v) {
        if (layoutListener != null) {
            layoutListener.onLayoutListener();
        }
    }
}
