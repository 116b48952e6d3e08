/*
 * Tag click handler for MultiSelectView. Switching to another level loads that level's saved list
 * and selected name into the content adapter, or requests data when only the name is known, then
 * slides the indicator from the old tag to the new one. Clicking the current tag does nothing.
 */
package ui.multiselect;

import android.view.View;

import com.jd.lib.un.basewidget.widget.multi.MultiSelectView;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiTagLayout;

import java.util.List;

public final class MultiTagClickListener implements MultiTagLayout.OnTagClickListener {
    public final MultiSelectView selectView;

    public MultiTagClickListener(MultiSelectView view) { this.selectView = view; }

    @Override
    public final void onTagClick(int clickIndex) {
        MultiSelectView view = this.selectView;
        int prevIndex = view.selectedIndex;
        if (clickIndex != prevIndex) {
            // 1、点击的是新tag：切换颜色，联动底部content列表
            view.selectedIndex = clickIndex;
            List<String> selectList = null;
            if (view.selectedLists != null && !view.selectedLists.isEmpty()) {
                int length = view.selectedLists.size();
                // The index must fall within 0..size-1; an index outside that range leaves
                // selectList null.
                if (clickIndex >= 0 && clickIndex <= length - 1) {
                    selectList = view.selectedLists.get(clickIndex);
                }
            }
            String selectItem = null;
            if (view.selectedNames != null && !view.selectedNames.isEmpty()) {
                int length = view.selectedNames.size();
                if (clickIndex >= 0 && clickIndex <= length - 1) {
                    selectItem = view.selectedNames.get(clickIndex);
                }
            }

            // content列表显示：无数据时请求
            if (selectList == null && selectItem != null) {
                view.requestData(selectItem, true);
            } else {
                view.contentAdapter.selectedName = selectItem;
                view.contentAdapter.list = selectList;
                view.contentAdapter.notifyDataSetChanged();
                view.scrollToItem(selectItem, selectList);
            }

            // 下标越界保护后移动指示器
            if (prevIndex != clickIndex) {
                // For example, 3 tags give safetyIndex 2. A move from 2 to 0 passes; a click on
                // index 3, or a prevIndex of -1, skips the indicator move.
                int safetyIndex = view.tagLayout.getTagSize() - 1;
                boolean safetyCheck = safetyIndex >= prevIndex &&
                        safetyIndex >= clickIndex &&
                        prevIndex >= 0 && clickIndex >= 0;
                if (safetyCheck) {
                    View prevTagView = view.tagLayout.getTagView(prevIndex);
                    View nextTagView = view.tagLayout.getTagView(clickIndex);
                    view.indicator.moveBetween(prevTagView, nextTagView);
                }
            }
        }
    }
}
