/*
 * Checks that StickyHeaderHelper.attachHeaderAt moves the header view for an adapter position into
 * the IHeaderHost it was given. The test builds a TNPageRecyclerView with a linear layout manager
 * and a three-item adapter, where each item is a FrameLayout wrapping one child view. It then
 * measures and lays out the list at 100 by 300 pixels so item views exist before the helper looks
 * up position 0.
 */
package ui.sticky;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.sticky.IHeaderHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickyHeaderHelperTest {

    /**
     * A minimal host: a FrameLayout that can take the header as a child, with the three interface
     * methods left empty.
     */
    static final class Host extends FrameLayout implements IHeaderHost {
        Host(Context context) { super(context); }
        @Override public void a() { }
        @Override public void b() { }
        @Override public void c() { }
    }

    @Test
    public void anAttachedHeaderMovesIntoTheHost() {
        Context context = RuntimeEnvironment.getApplication();
        TNPageRecyclerView list = new TNPageRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout item = new FrameLayout(parent.getContext());
                item.addView(new View(parent.getContext()));
                return new RecyclerView.ViewHolder(item) { };
            }
            @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        });
        // Measure and layout are called by hand because the list is not attached to a window, and
        // RecyclerView creates its child views during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 300);
        Host host = new Host(context);
        // The two middle arguments are null; the test uses only the list and the host.
        StickyHeaderHelper helper = new StickyHeaderHelper(list, null, null, host);
        helper.attachHeaderAt(0);
        // A view has only one parent, so this also shows the header is no longer inside the list.
        assertSame(host, helper.headerView.getParent());
    }
}
