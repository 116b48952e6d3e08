package ui.multiselect;

import com.jd.lib.un.basewidget.widget.multi.MultiSelectView;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiContentAdapter;

public final class MultiItemClickListener implements MultiContentAdapter.OnItemClickListener {
    public final MultiSelectView selectView;

    public MultiItemClickListener(MultiSelectView view) { this.selectView = view; }

    /**
     * Picking an item of the shown level names that level's tag after it, drops the deeper levels
     * and asks for the item's children, which open the next level (none: the selection is done).
     */
    @Override
    public final void onItemClick(int position, String name) {
        MultiSelectView view = this.selectView;
        if (view.loading) {
            return;
        }
        int level = view.selectedIndex;
        view.tagLayout.setTagText(level, name);
        view.tagLayout.removeTagsAfter(level);
        if (view.selectedNames.size() > level + 1) {
            view.selectedNames.removeRanges(level + 1, view.selectedNames.size());
        }
        if (view.selectedLists.size() > level + 1) {
            view.selectedLists.removeRanges(level + 1, view.selectedLists.size());
        }
        MultiSelectView.setOrAppend(view.selectedNames, level, name);
        view.contentAdapter.selectedName = name;
        view.contentAdapter.notifyDataSetChanged();
        view.requestData(name, false);
    }
}
