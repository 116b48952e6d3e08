package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.frame.model.NaviItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTTMultiPageCompatAdapterTest {

    @Test
    public void addsTheTabFragmentUnderItsItemIdTagAndHoldsItAtStarted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        NaviItem first = new NaviItem();
        first.itemId = 0;
        NaviItem second = new NaviItem();
        second.itemId = 5;
        ElbeTixEntity elbeTix = new ElbeTixEntity();
        elbeTix.naviItemList = Arrays.asList(first, second);
        MultiPageEntity entity = new MultiPageEntity();
        entity.elbeTixEntity = elbeTix;
        List<Integer> created = new ArrayList<>();
        TTTMultiPageCompatAdapter adapter = new TTTMultiPageCompatAdapter(activity.getSupportFragmentManager(),
                (source, index, navData) -> {
                    created.add(index);
                    return new Fragment();
                }, entity);

        Fragment page = (Fragment) adapter.instantiateItem(container, 1);
        adapter.finishUpdate(container);

        assertEquals(2, adapter.getCount());
        assertEquals(Collections.singletonList(1), created);
        // Item id 5 gives id 6, which names the fragment in the manager.
        assertEquals("android:switcher:" + container.getId() + ":6", page.getTag());
        assertSame(page, adapter.getFragment(1));
        assertEquals(Lifecycle.State.STARTED, page.getLifecycle().getCurrentState());
    }
}
