/*
 * Adapts a pager to fragments. instantiateItem and destroyItem attach, add or detach fragments,
 * and setPrimaryItem caps their lifecycles; all of these go into one pending transaction that
 * finishUpdate commits. A fragment is found again by a tag built from the container id and
 * getItemId, so a detached fragment is reattached rather than rebuilt through getItem. Only the
 * primary fragment may reach RESUMED with its menu visible, while each other fragment it hands out
 * is capped at STARTED. Before each transaction step, the fragment's manager field is overwritten
 * with this adapter's manager, and no page state is saved or restored.
 */
package app.fragment;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.reflect.Field;

public abstract class FragmentPagerCompat extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Pending transaction shared by instantiateItem, destroyItem and setPrimaryItem. Whichever of
     * them runs first creates it, and finishUpdate sets it back to null, so one pager update ends
     * in one commit.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * The fragment that is currently allowed to resume. It is null before the first setPrimaryItem
     * and after that fragment is destroyed.
     */
    private Fragment mCurrentPrimaryItem = null;
    /**
     * Re-entrancy guard, set only while finishUpdate is committing.
     */
    private boolean mExecutingFinishUpdate;

    @NonNull
    public abstract Fragment getItem(int position);

    public FragmentPagerCompat(@NonNull FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    @Override // androidx.viewpager.widget.fork.PagerAdapter
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
        if (this.mCurTransaction == null) {
            this.mCurTransaction = this.mFragmentManager.beginTransaction();
        }
        // Looks the page up by its tag. For example, position 2 in a container with id 7 and the
        // default getItemId gives android:switcher:7:2, and a match is only reattached.
        Fragment findFragmentByTag = this.mFragmentManager.findFragmentByTag(makeFragmentName(viewGroup.getId(), getItemId(position)));
        if (findFragmentByTag != null) {
            checkManager(findFragmentByTag);
            this.mCurTransaction.attach(findFragmentByTag);
        } else {
            findFragmentByTag = getItem(position);
            checkManager(findFragmentByTag);
            // A fragment from getItem that is already added is not added again, so it keeps
            // whatever container and tag it already had.
            if (!findFragmentByTag.isAdded()) {
                this.mCurTransaction.add(viewGroup.getId(), findFragmentByTag, makeFragmentName(viewGroup.getId(), getItemId(position)));
            }
        }
        // Any page that is not the primary has its menu hidden and is kept below RESUMED;
        // setPrimaryItem lifts this for the chosen page.
        if (findFragmentByTag != this.mCurrentPrimaryItem) {
            findFragmentByTag.setMenuVisibility(false);
            checkManager(findFragmentByTag);
            this.mCurTransaction.setMaxLifecycle(findFragmentByTag, Lifecycle.State.STARTED);
        }
        return findFragmentByTag;
    }

    @Override // androidx.viewpager.widget.fork.PagerAdapter
    public void destroyItem(@NonNull ViewGroup viewGroup, int position, @NonNull Object obj) {
        Fragment fragment = (Fragment) obj;
        if (this.mCurTransaction == null) {
            this.mCurTransaction = this.mFragmentManager.beginTransaction();
        }
        checkManager(fragment);
        // Detaching keeps the fragment in the manager under its tag, which is how instantiateItem
        // finds it again.
        this.mCurTransaction.detach(fragment);
        // Clearing the reference means a later setPrimaryItem does not try to cap a fragment that
        // is already gone.
        if (fragment.equals(this.mCurrentPrimaryItem)) {
            this.mCurrentPrimaryItem = null;
        }
    }

    @Override // androidx.viewpager.widget.fork.PagerAdapter
    public void setPrimaryItem(@NonNull ViewGroup viewGroup, int position, @NonNull Object obj) {
        Fragment fragment = (Fragment) obj;
        Fragment fragment2 = this.mCurrentPrimaryItem;
        // When the same page is set again there is nothing to change, and no transaction is
        // started.
        if (fragment != fragment2) {
            if (fragment2 != null) {
                fragment2.setMenuVisibility(false);
                if (this.mCurTransaction == null) {
                    this.mCurTransaction = this.mFragmentManager.beginTransaction();
                }
                checkManager(this.mCurrentPrimaryItem);
                // The old primary drops back to STARTED before the new one is raised to RESUMED,
                // both in the same transaction.
                this.mCurTransaction.setMaxLifecycle(this.mCurrentPrimaryItem, Lifecycle.State.STARTED);
            }
            fragment.setMenuVisibility(true);
            if (this.mCurTransaction == null) {
                this.mCurTransaction = this.mFragmentManager.beginTransaction();
            }
            checkManager(fragment);
            this.mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            this.mCurrentPrimaryItem = fragment;
        }
    }

    @Override // androidx.viewpager.widget.fork.PagerAdapter
    public void finishUpdate(@NonNull ViewGroup viewGroup) {
        if (this.mCurTransaction != null) {
            // If the commit leads back here, the nested call only clears the transaction instead
            // of committing again. If the immediate commit is refused, the transaction is committed
            // asynchronously instead, and the transaction is cleared either way.
            if (!this.mExecutingFinishUpdate) {
                try {
                    this.mExecutingFinishUpdate = true;
                    this.mCurTransaction.commitNowAllowingStateLoss();
                } catch (IllegalStateException e) {
                    this.mCurTransaction.commitAllowingStateLoss();
                } finally {
                    this.mExecutingFinishUpdate = false;
                }
            }
            this.mCurTransaction = null;
        }
    }

    @Override // androidx.viewpager.widget.fork.PagerAdapter
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // A view belongs to a fragment only if it is that fragment's root view, so this is false
        // until the fragment has created its view.
        return ((Fragment) obj).getView() == view;
    }

    @Override // androidx.viewpager.widget.fork.PagerAdapter
    @Nullable
    public Parcelable saveState() {
        return null;
    }

    @Override // androidx.viewpager.widget.fork.PagerAdapter
    public void restoreState(@Nullable Parcelable parcelable, @Nullable ClassLoader classLoader) {
    }

    /**
     * The id becomes part of the tag, so two positions that return the same id map to one
     * fragment.
     */
    public long getItemId(int position) {
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    // Forces the fragment's manager to this adapter's manager via reflection.
    private void checkManager(Fragment fragment) {
        try {
            FragmentManager fragmentManager = this.mFragmentManager;
            try {
                // Looks up the private field by name on Fragment itself. Any failure, such as a
                // missing field, is swallowed, and the fragment keeps its own manager.
                Field declaredField = Fragment.class.getDeclaredField("mFragmentManager");
                declaredField.setAccessible(true);
                declaredField.set(fragment, fragmentManager);
            } catch (Exception unused) {
            }
        } catch (Throwable unused2) {
        }
    }

    public FragmentManager getFragmentManager() {
        return this.mFragmentManager;
    }
}
