/*
 * Delayed runnable whose delegate type depends on target. 0 scrolls a MultiSelectView's tags to
 * the end. Any other value marks a TemplateBatchLoader as timed out and finishes it.
 */
package ui.multiselect;


import com.jd.lib.un.basewidget.widget.multi.MultiSelectView;

import templatedownload.TemplateBatchLoader;

public final class DelayedAction implements Runnable {
    // 0：标签栏滚动到最右；其他：模板加载超时
    public final int target;
    public final Object delegate;

    public DelayedAction(Object delegate, int target) {
        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        // A delegate of the wrong type for target fails with a ClassCastException.
        switch (target) {
            case 0:
                ((MultiSelectView) delegate).scrollTagsToEnd();
                break;
            default:
                TemplateBatchLoader loader = (TemplateBatchLoader) delegate;
                // Set first, so finish runs with timedOut already true.
                loader.timedOut = true;
                loader.finish();
                break;
        }
    }
}
