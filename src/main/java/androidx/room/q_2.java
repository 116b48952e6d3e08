/*
 * Packs a target, an argument and an extra into a Runnable so one call can run later. The int kind
 * picks the call: 0 passes the three fields to the query interceptor's static helper, and any
 * other value passes them to the plugin's decrypt helper with a bridge callback.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.weltetia.app.mall.bundle.dongbridgeplugin.DongSecretPlugin;
import com.weltetia.fendania.bridge.base.IDongBridgeCallback;

/**
 * Runs one of several deferred three-argument calls, chosen by {@link #a}.
 */
public final class q_2 implements Runnable {
    /**
     * Read fresh on every run(). 0 selects the query path, and every other value, negatives
     * included, selects the decrypt path.
     */
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * Kind is the last parameter here but is stored in a, and the three objects keep their order
     * in b, c and d.
     */
    public q_2(Object target, Object argument, Object extra, int kind) {
        this.a = kind;
        this.b = target;
        this.c = argument;
        this.d = extra;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            // The casts trust the creator to pair objects with the right kind. A mismatch only
            // throws ClassCastException when run() executes, not when the Runnable is built.
            QueryInterceptorDatabase.l((QueryInterceptorDatabase) this.b, (SupportSQLiteQuery) this.c, (QueryInterceptorProgram) this.d);
        } else {
            DongSecretPlugin.decryptThreeDesEcb((String) this.b, (String) this.c, (IDongBridgeCallback) this.d);
        }
    }
}
