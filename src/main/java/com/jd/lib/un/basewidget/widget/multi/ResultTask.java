/*
 * Applies one load result to the view held by its callback. An empty list calls onEmpty and a null
 * list calls onFailure. Any other list either opens a new level or, when the callback's append
 * flag is set, refreshes the current level around the keyword. Every branch clears loading.
 */
package com.jd.lib.un.basewidget.widget.multi;

import com.jd.lib.un.basewidget.R;
import com.weltetia.jdsdk.JdSdk;

import ui.multiselect.TagLayoutReadyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据回调
 */
public final class ResultTask implements Runnable {

    public final RequestCallback2 callback;
    /**
     * 回调数据
     */
    public final List results;

    public ResultTask(RequestCallback2 callback, List results) {
        this.callback = callback;
        this.results = results;
    }

    @Override
    public final void run() {
        MultiSelectView view = this.callback.view;
        // Empty is tested before null, so only a non-null empty list counts as empty.
        if (results != null && results.isEmpty()) {
            if (view.stateListener != null) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.addAll(view.selectedNames);
                view.stateListener.onEmpty();
            }
            view.loading = false;
        } else if (results == null) {
            //请求发生错误了
            int level = MultiSelectView.DEFAULT_POSITION;
            if (view.stateListener != null) {
                view.stateListener.onFailure();
            }
            view.loading = false;
        } else {
            boolean keywordClick = this.callback.append;
            if (!keywordClick) {
                // 添加新的tag，并把默认tag切换到请选择
                view.tagLayout.addTag(JdSdk.getInstance().getApplicationContext().getString(R.string.JDBUI_address_please_select));
                // 当前选中tag的index
                int fromIndex = view.tagLayout.findTagViewIndex(view.selectedTagView);
                // 新增的tag的index
                int toIndex = view.tagLayout.getTagSize() - 1;
                // Both indices are handed to a global-layout listener, so its work runs once the
                // added tag has been laid out.
                view.tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TagLayoutReadyListener(view, fromIndex, toIndex));
                // 当前选中的
                view.selectedTagView = view.tagLayout.getTagView(toIndex);
                // The level moves forward, for example from 0 to 1, and the results are stored at
                // slot 1. Because setOrAppend ignores the null name, selectedNames gains no entry
                // here.
                view.selectedIndex++;
                // 记录选中的
                MultiSelectView.setOrAppend(view.selectedLists, view.selectedIndex, results);
                MultiSelectView.setOrAppend(view.selectedNames, view.selectedIndex, null);
                // 更换tag状态
                int selectedIndex = view.selectedIndex;
                view.tagLayout.changeTagState(selectedIndex);
                view.contentAdapter.selectedName = null;
                view.contentAdapter.list = results;
                view.contentAdapter.notifyDataSetChanged();
            } else {
                // Same-level refresh: the adapter highlights the keyword, the list scrolls to it,
                // and slot selectedIndex is overwritten, or appended, with the list and the name.
                view.contentAdapter.selectedName = callback.keyword;
                view.contentAdapter.list = results;
                view.contentAdapter.notifyDataSetChanged();
                // 滚动到具体的
                view.scrollToItem(this.callback.keyword, results);
                MultiSelectView.setOrAppend(view.selectedLists, view.selectedIndex, results);
                MultiSelectView.setOrAppend(view.selectedNames, view.selectedIndex, callback.keyword);
            }
            view.loading = false;
        }
    }
}
