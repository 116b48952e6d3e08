/*
 * Singleton that turns Android activity and fragment lifecycle events and view clicks into calls
 * on registered IEventListener objects. Each event is first checked against the autoReport config
 * switch (resume and click events also need their own switch), then forwarded through the shared
 * ListenerMgr, which notifies each live listener from a snapshot of its list. Activity creation
 * hooks FragmentLifecycleListener into FragmentActivity instances so fragment resume and pause
 * reach the singleton, and activity destruction removes that hook. Listeners are held only through
 * weak references.
 */
package com.weltetia.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;

import config.ConfigSwitch;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class EventCollector implements Application.ActivityLifecycleCallbacks {
    /**
     * Owns the one ListenerMgr that every dispatch, register and unregister call in this class
     * uses.
     */
    public final ListenerHolder listenerHolder = new ListenerHolder();
    /**
     * One shared fragment callback object, so the exact instance registered in onActivityCreated
     * is the one passed to unregister in onActivityDestroyed.
     */
    public final FragmentLifecycleListener fragmentCallbacks = new FragmentLifecycleListener();

    public static EventCollector getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class defers creating the instance until the first getInstance call, and class
     * initialization guarantees a single instance even under concurrent first calls.
     */
    public static final class InstanceHolder {
        public static final EventCollector instance = new EventCollector();
    }

    public boolean isAutoCollectEnable() {
        // Queried on every event rather than cached here, so a switch change applies from the next
        // callback onward.
        return ConfigSwitch.isEnabled("jdma", "autoReport", "enable", "0", "1");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        if (OKLog.D) {
            activity.getClass();
        }
        if (isAutoCollectEnable()) {
            // Any Throwable from the dispatch or the fragment manager is swallowed so tracking
            // never propagates into the activity's creation.
            try {
                ListenerHolder listenerHolder = this.listenerHolder;
                listenerHolder.listenerMgr.dispatch(l -> l.onActivityCreate(activity));
                // The true flag registers recursively, so fragments in child fragment managers
                // also report resume and pause. Activities that aren't FragmentActivity get no
                // fragment events.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this.fragmentCallbacks, true);
                }
            } catch (Throwable unused) {
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (OKLog.D) {
            activity.getClass();
        }
        if (isAutoCollectEnable()) {
            try {
                ListenerHolder listenerHolder = this.listenerHolder;
                listenerHolder.listenerMgr.dispatch(new ActivityDestroyNotifier(activity));
                // Unregistering here pairs with the registration made in onActivityCreated on the
                // same fragment manager.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this.fragmentCallbacks);
                }
            } catch (Throwable unused) {
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(@NonNull Activity activity) {
        if (OKLog.D) {
            activity.getClass();
        }
        if (isAutoCollectEnable()) {
            // There is no try block here, unlike create and destroy, because ListenerMgr.dispatch
            // already catches exceptions thrown by listeners.
            this.listenerHolder.listenerMgr.dispatch(l -> l.onActivityPause(activity));
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(@NonNull Activity activity) {
        if (OKLog.D) {
            activity.getClass();
        }
        // Resume also needs the pvEnable switch while pause does not, so with that switch off
        // listeners receive pauses with no preceding resume.
        if (isAutoCollectEnable() && ConfigSwitch.isEnabled("jdma", "autoReport", "pvEnable", "0", "1")) {
            this.listenerHolder.listenerMgr.dispatch(l -> l.onActivityResume(activity));
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(@NonNull Activity activity) {
        if (OKLog.D) {
            activity.getClass();
        }
        if (isAutoCollectEnable()) {
            this.listenerHolder.listenerMgr.dispatch(new ActivityStartNotifier(activity));
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(@NonNull Activity activity) {
        if (OKLog.D) {
            activity.getClass();
        }
        if (isAutoCollectEnable()) {
            this.listenerHolder.listenerMgr.dispatch(l -> l.onActivityStopped(activity));
        }
    }

    /**
     * Saving instance state is not reported to listeners.
     */
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    /**
     * Reached through FragmentLifecycleListener, only for fragments of activities that were
     * created while auto-collection was on.
     */
    public void onFragmentPaused(Fragment fragment) {
        if (OKLog.D) {
            fragment.getClass();
        }
        if (isAutoCollectEnable()) {
            this.listenerHolder.listenerMgr.dispatch(l -> l.onFragmentPause(fragment));
        }
    }

    public void onFragmentResumed(Fragment fragment) {
        if (OKLog.D) {
            fragment.getClass();
        }
        // Uses the same extra pvEnable gate as activity resume.
        if (isAutoCollectEnable() && ConfigSwitch.isEnabled("jdma", "autoReport", "pvEnable", "0", "1")) {
            this.listenerHolder.listenerMgr.dispatch(l -> l.onFragmentResume(fragment));
        }
    }

    /**
     * Static and stateless, so it routes each event to the singleton instead of to an enclosing
     * instance.
     */
    public static final class FragmentLifecycleListener extends FragmentManager.FragmentLifecycleCallbacks {

        @Override // androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
        public final void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentResumed(fm, f);
            EventCollector.getInstance().onFragmentResumed(f);
        }

        @Override // androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
        public final void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentPaused(fm, f);
            EventCollector.getInstance().onFragmentPaused(f);
        }
    }

    /**
     * Adds the listener at most once, compared by identity, and only as a weak reference. The
     * caller must keep its own strong reference, or the listener is collected and silently stops
     * receiving events. Null is ignored.
     */
    public void registerEventListener(IEventListener listener) {
        ListenerMgr<IEventListener> listenerMgr = this.listenerHolder.listenerMgr;
        if (listener == null) {
            return;
        }
        // Locks the same queue object that ListenerMgr.dispatch locks while taking its snapshot,
        // so a dispatch never copies the list partway through this check-and-add.
        synchronized (listenerMgr.listeners) {
            boolean foundSame = false;
            Iterator<WeakReference<IEventListener>> iterator = listenerMgr.listeners.iterator();
            // Walks the whole list without stopping at a match, so every cleared reference is
            // pruned in the same pass that looks for a duplicate.
            while (iterator.hasNext()) {
                IEventListener current = iterator.next().get();
                if (current == null) {
                    // drop references whose listener has been collected
                    iterator.remove();
                    continue;
                }
                if (current == listener) {
                    foundSame = true;
                }
            }
            if (!foundSame) {
                listenerMgr.listeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Removes only the first entry referring to this exact object. Cleared references are left for
     * the next register call to prune.
     */
    public void unregisterEventListener(IEventListener listener) {
        ListenerMgr<IEventListener> listenerMgr = this.listenerHolder.listenerMgr;
        if (listener == null) {
            return;
        }
        synchronized (listenerMgr.listeners) {
            Iterator<WeakReference<IEventListener>> iterator = listenerMgr.listeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Debug-only step that resolves the view's resource name when it has an id (-1 is View.NO_ID).
     * Ids missing from resources are ignored.
     */
    public void onViewPreClicked(View v) {
        if (OKLog.D && v != null) {
            int id = v.getId();
            if (id != -1) {
                try {
                    Context context = JdSdk.getInstance().getApplicationContext();
                    if (context != null) {
                        context.getResources().getResourceName(id);
                    }
                } catch (Resources.NotFoundException unused) {
                }
            }
        }
        // A click is dispatched only with auto-collection and the clickEnable switch both on, and
        // never for a null view.
        if (isAutoCollectEnable() && ConfigSwitch.isEnabled("jdma", "autoReport", "clickEnable", "0", "1")) {
            if (v != null) {
                this.listenerHolder.listenerMgr.dispatch(l -> l.onViewClick(v));
            }
        }
    }

    /**
     * Static entry point for callers without an instance; it forwards to the singleton.
     */
    public static void onViewPreClickedStatic(View v) {
        getInstance().onViewPreClicked(v);
    }
}
