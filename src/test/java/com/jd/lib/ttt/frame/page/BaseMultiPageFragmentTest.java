/*
 * Checks, inside a Robolectric activity, that a tab click reported by the top view moves
 * BaseMultiPageFragment's pager to that page and passes the checked state down to the pages. The
 * nested classes give the fragment just enough to run: a page fragment that records the checks it
 * receives, a fragment subclass with fixed settings, a top view that keeps the listener it is
 * handed, and an adapter that makes those pages. The test adds the fragment and calls showView
 * with the entity and adapter. It then lays the view out, fires the stored listener, and reads
 * back the pager index, the current fragment and each page's state.
 */
package com.jd.lib.ttt.frame.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jd.lib.ttt.frame.interfaces.ICheck;
import com.jd.lib.ttt.frame.interfaces.OnClickCheckedChangeListener;
import com.jd.lib.ttt.frame.interfaces.top.IElbeTixView;
import com.jd.lib.ttt.frame.interfaces.top.IPagerFragmentCreator;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.frame.model.NaviItem;
import com.jd.lib.ttt.frame.view.ITTTPagerAdapter;
import com.jd.lib.ttt.frame.view.ITTTViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMultiPageFragmentTest {

    /**
     * Page fragment whose view is an empty FrameLayout; it only records what setChecked receives,
     * so the test can tell which page was checked.
     */
    public static class TabPage extends Fragment implements ICheck {
        /**
         * One entry per setChecked call, in call order, repeated values included.
         */
        final List<Boolean> checks = new ArrayList<>();

        @Override
        public View onCreateView(@NonNull android.view.LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void setChecked(boolean checked, String from, Bundle data) {
            checks.add(checked);
        }

        @Override
        public boolean isChecked() {
            // The last recorded value decides: no calls gives false, and calls of true then false
            // give false.
            return !checks.isEmpty() && checks.get(checks.size() - 1);
        }
    }

    /**
     * Fragment under test, with scrolling switched off and the offscreen page limit switched on
     * through these fixed overrides.
     */
    public static class Page extends BaseMultiPageFragment {
        @Override
        public boolean isScrollEnabled() {
            return false;
        }

        @Override
        public boolean isOffscreenPageLimited() {
            return true;
        }
    }

    static class Top extends View implements IElbeTixView {
        /**
         * Set when the fragment registers through setOnCheckedChangeListener; the test calls it
         * directly to act as a tab click, so it is null until showView has registered it.
         */
        OnClickCheckedChangeListener listener;

        Top(android.content.Context context) {
            super(context);
        }

        @Override
        public void setViewPager(ITTTViewPager viewPager) {
        }

        @Override
        public boolean bindPagerView(View pagerView) {
            return true;
        }

        @Override
        public boolean delayLoad() {
            return false;
        }

        @Override
        public void setOnCheckedChangeListener(OnClickCheckedChangeListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Pager adapter that makes one TabPage per position and remembers each, so the test can fetch
     * the very fragment the pager holds at an index.
     */
    static class Adapter extends FragmentPagerAdapter implements ITTTPagerAdapter {
        final SparseArray<Fragment> pages = new SparseArray<>();
        final MultiPageEntity entity;
        final FragmentManager manager;

        Adapter(FragmentManager manager, MultiPageEntity entity) {
            // With this behavior only the current page is moved to RESUMED, and the other pages
            // stop at STARTED.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.manager = manager;
            this.entity = entity;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment page = new TabPage();
            // getItem runs only when the pager first needs a position, so getFragment returns null
            // for positions never created; a second call for the same position would replace the
            // stored entry.
            pages.put(position, page);
            return page;
        }

        @Override
        public int getCount() {
            // The page count follows the tab list, so the two NaviItems in the test give two
            // pages.
            return entity.elbeTixEntity.getElbeTixItemList().size();
        }

        @Override public SparseArray<Fragment> getViewArray() { return pages; }
        @Override public FragmentManager getFragmentManager() { return manager; }
        @Override public IPagerFragmentCreator getFragmentCreator() { return null; }
        @Override public MultiPageEntity getMultiPageEntity() { return entity; }
        @Override public NaviItem getNavigationEntity(int position) { return entity.elbeTixEntity.getNavigationEntity(position); }
        @Override public int getViewArraySize() { return pages.size(); }
        @Override public void notifyConfigChange() { }
        @Override public void onDestroy() { }
        @Override public Fragment getFragment(int index) { return pages.get(index); }
        @Override public void setNewList(@NonNull MultiPageEntity multiPageEntity) { }
        @Override public void setCurrentItem(int item) { }
        @Override public void putViewArray(@NonNull SparseArray<Fragment> list) { }
    }

    @Test
    public void tabClickMovesThePagerAndChecksTheNewPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs the add at once, so the fragment has been created before its
        // multiPageView is read below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        NaviItem first = new NaviItem();
        NaviItem second = new NaviItem();
        ElbeTixEntity tabs = new ElbeTixEntity();
        tabs.naviItemList = Arrays.asList(first, second);
        MultiPageEntity entity = new MultiPageEntity();
        entity.elbeTixEntity = tabs;
        Top top = new Top(activity);
        entity.elbeTix = top;
        // The tab pages are hosted by the child fragment manager of the fragment under test.
        Adapter adapter = new Adapter(page.getChildFragmentManager(), entity);

        page.multiPageView.showView(entity, adapter);
        // A fixed exact size of 1080 by 1920 gives the view real bounds before the click, so the
        // pager can lay out its pages.
        page.multiPageView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.multiPageView.layout(0, 0, 1080, 1920);
        // Position 1 is the second tab; the listener is the one showView registered on the top
        // view.
        top.listener.onCheckedChanged(null, 1);

        assertEquals(1, page.multiPageView.getCurrentItem());
        assertSame(adapter.getFragment(1), page.getCurrentFragment());
        // The newly selected page ends checked, while the first page's last recorded state, if it
        // has one, is false.
        assertTrue(((TabPage) adapter.getFragment(1)).isChecked());
        assertFalse(((TabPage) adapter.getFragment(0)).isChecked());
    }
}
