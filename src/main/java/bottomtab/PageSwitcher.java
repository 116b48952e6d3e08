/*
 * Keeps fragments cached by tab index and shows one at a time in the main layout. showFragment
 * hides every other added cached fragment and caps it at STARTED. It then shows and resumes the
 * target, or adds it if it is not yet added.
 */
package bottomtab;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.jd.lib.ttt.page.R;

/**
 * Caches one fragment per tab index and keeps one of them at a time visible and resumed in
 * R.Id.layout_main.
 */
public class PageSwitcher {

    public FragmentManager fragmentManager;

    /**
     * 主容器Activity
     */
    public FragmentActivity activity;

    /**
     * 缓存的Fragment对象。
     * KEY为tab的index下标位置，Value为对应的Fragment对象
     */
    public SparseArray<Fragment> fragments;
    /**
     * Index of the tab currently shown; BottomTabController writes it and compares tab indexes
     * against it.
     */
    public int currentIndex;

    /**
     * 显示目标Fragment
     */
    public final synchronized void showFragment(Fragment fragment) {
        // fragmentManager must be set before the first call; a null target or a null cache is
        // ignored.
        if (fragment == null || fragments == null) {
            return;
        }

        //当前生命周期事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            Fragment f = fragments.valueAt(i);
            if (f != null && f.isAdded() && f != fragment) {
                transaction.hide(f);
                //设置为非Resumed状态，
                transaction.setMaxLifecycle(f, Lifecycle.State.STARTED);
            }
        }
        // A newly added fragment gets no lifecycle cap here. If adding throws, the error is
        // printed and the hides are still committed.
        if (fragment.isAdded()) {
            transaction.show(fragment);
            //设置为Resumed状态，
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        }
        else {
            try {
                transaction.add(R.Id.layout_main, fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        transaction.commitAllowingStateLoss();
        // Running pending transactions right away makes the switch complete before this method
        // returns.
        fragmentManager.executePendingTransactions();
    }
}
