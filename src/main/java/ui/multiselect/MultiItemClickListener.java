package ui.multiselect;

import com.jd.lib.un.basewidget.widget.multi.MultiSelectView;
import com.jd.lib.un.basewidget.widget.multi.ui.MultiContentAdapter;

public final class MultiItemClickListener implements MultiContentAdapter.OnItemClickListener {
    public final MultiSelectView selectView;

    public MultiItemClickListener(MultiSelectView view) { this.selectView = view; }
}
