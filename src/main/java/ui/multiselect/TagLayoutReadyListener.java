/*
 * One-shot global layout listener. Once the tag layout has been laid out, it slides the indicator
 * from the tag at firstIndex to the tag at secondIndex. The scroll to the end is posted to
 * mainHandler, so it runs in a later message rather than inside this callback.
 */
package ui.multiselect;

import android.view.ViewTreeObserver;

import com.jd.lib.un.basewidget.widget.multi.MultiSelectView;

public final class TagLayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MultiSelectView selectView;
    public final int firstIndex;
    public final int secondIndex;

    public TagLayoutReadyListener(MultiSelectView view, int clickIndex, int changeIndex) {
        this.selectView = view;
        this.firstIndex = clickIndex;
        this.secondIndex = changeIndex;
    }

    @Override
    public final void onGlobalLayout() {
        MultiSelectView view = this.selectView;
        // Unregisters first, so later layout passes do not repeat the move.
        view.tagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // 选定tagIndex位置：底部分割线滑动;
        view.indicator.moveBetween(view.tagLayout.getTagView(firstIndex), view.tagLayout.getTagView(secondIndex));

        // 所有向右滑动
        view.mainHandler.post(view::scrollTagsToEnd);
    }
}
