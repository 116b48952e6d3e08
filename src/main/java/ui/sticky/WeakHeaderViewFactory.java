/*
 * Holds the list through a WeakReference so the factory does not keep it alive. StickyHeaderHelper
 * reads recyclerViewRef and gets null once the list has been collected.
 */
package ui.sticky;

import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.sticky.IHeaderViewFactory;

import java.lang.ref.WeakReference;

public final class WeakHeaderViewFactory implements IHeaderViewFactory
{
    public final WeakReference<TNPageRecyclerView> recyclerViewRef;

    public WeakHeaderViewFactory(TNPageRecyclerView recyclerView)
    {
        recyclerViewRef = new WeakReference<>(recyclerView);
    }

}
