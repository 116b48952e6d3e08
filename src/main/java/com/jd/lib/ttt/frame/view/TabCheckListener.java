/*
 * Forwards tab check changes from the top tab view to clickTabAction of the stored view, which
 * must be a MultiPageView because it is cast on every call.
 */
package com.jd.lib.ttt.frame.view;

import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.ttt.frame.interfaces.OnClickCheckedChangeListener;

public final class TabCheckListener implements
        OnClickCheckedChangeListener
{

    public final View view;

    public TabCheckListener(View elbeTixView) {
        this.view = elbeTixView;
    }

    @Override
    public void onCheckedChanged(ViewGroup viewGroup, int checkedId) {
        ((MultiPageView) view).clickTabAction(viewGroup, checkedId);
    }
}
