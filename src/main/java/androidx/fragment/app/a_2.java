package androidx.fragment.app;

import android.content.Context;

import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.service.callback.WebPageListener;

/**
 * Deferred task of the app (not androidx). Kind a picks the action; b and c are its arguments,
 * of the types that case casts to.
 */
public final class a_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int kind, Object b, Object c) {
        this.a = kind;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 6:
                // The page's title goes to the host's listener (b); c is the title.
                WebPageListener listener = (WebPageListener) this.b;
                if (listener != null) {
                    try {
                        listener.onReceivedTitle((String) this.c);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return;
            case 8:
                // A start of the safe process: b is how it was started, c the context it reports from.
                JDMtaUtils.sendSysData((Context) this.c, "LanvaLor_ServiceStart", (String) this.b, "", "", "", "", "", "", "",
                        null, null);
                return;
            default:
                throw new IllegalArgumentException("unknown kind " + this.a);
        }
    }
}
