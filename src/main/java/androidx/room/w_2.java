/*
 * Defers one call on a target chosen by an int kind. The nested negative checks map kinds this
 * way: 0 calls the live data helper, 1 hides the pull state, 2 sends an event map, 3 closes a page
 * container, and every other value writes the install profile for a Context.
 */
package androidx.room;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.libs.xwin.interfaces.plugin.JDNavigationPlugin;
import com.jd.stat.security.jma.JMA;
import com.zenvevik.library.TaroPageContainerImpl;

import java.util.Map;

/**
 * Runs one of several deferred single-target calls, chosen by {@link #a}.
 */
public final class w_2 implements Runnable {
    public final int a;
    public final Object b;

    public w_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            RoomTrackingLiveData.a((RoomTrackingLiveData) this.b);
        } else if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    // The library's own wrapper for a direct executor and its empty diagnostics.
                    ProfileInstaller.writeProfile((Context) this.b);
                } else {
                    ((TaroPageContainerImpl) this.b).closeByHostDelegate();
                }
            } else {
                // Kind 2 casts the target to a raw Map of event fields.
                JMA.sendEvent((Map) this.b);
            }
        } else {
            // Kind 1 expects a page interface as its target.
            JDNavigationPlugin.hidePullState((IXWinPage) this.b);
        }
    }
}
