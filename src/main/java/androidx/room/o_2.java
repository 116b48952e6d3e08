/*
 * Defers one of three actions that need three objects, held in target, extra and payload and cast
 * per case. Codes 0 and 1 forward all three to one static call. The default converts a bitmap into
 * a rounded drawable on the calling thread and posts the result to a callback through
 * MainThreadExecutor.
 */
package androidx.room;

import android.graphics.drawable.BitmapDrawable;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.jd.silk.api.TNCardContainer;
import com.jd.silk.api.TNDataWrapper;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.weltetia.app.mall.taronativeImpl.PrePayAutoPayTask;
import com.weltetia.app.mall.taronativeImpl.TNImageLoaderFactory;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.util.HashMap;

import uiutil.MainThreadExecutor;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class o_2 implements Runnable {
    public final int opType;
    public final Object target;
    public final Object extra;
    public final Object payload;

    /**
     * The operation code is the last argument here, after the three objects.
     */
    public o_2(Object obj, Object obj2, Object obj3, int i) {
        this.opType = i;
        this.target = obj;
        this.extra = obj2;
        this.payload = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                QueryInterceptorProgram queryInterceptorProgram = (QueryInterceptorProgram) this.payload;
                QueryInterceptorDatabase.l((QueryInterceptorDatabase) this.target, (SupportSQLiteQuery) this.extra, queryInterceptorProgram);
                return;
            case 1:
                HashMap hashMap = (HashMap) this.payload;
                TNCardContainer.generateDomTreeFromWrapper((TNCardContainer) this.target, (TNDataWrapper) this.extra, hashMap);
                return;
            default:
                // The rounded drawable is built before the callback is checked; with a null
                // callback nothing is posted.
                RoundedBitmapDrawable roundedDrawable = TNImageLoaderFactory.toRoundedDrawable((BitmapDrawable) this.target, ((JDDisplayImageOptions) this.extra).getRoundingParams());
                ITNImageCallback iTNImageCallback = (ITNImageCallback) this.payload;
                if (iTNImageCallback != null) {
                    // Delivery happens through PrePayAutoPayTask code 0, queued by
                    // MainThreadExecutor rather than called directly from this thread.
                    MainThreadExecutor.post(new PrePayAutoPayTask(0, iTNImageCallback, roundedDrawable));
                    return;
                }
                return;
        }
    }
}
