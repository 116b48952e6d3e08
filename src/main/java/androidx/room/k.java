package androidx.room;

import android.os.Handler;

import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.alvenor.urldetection.UploadManager;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class k implements Runnable {
    public final int opType;
    public final Object target;

    public k(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Values 0 and 1 pick the cases below. Any other value casts target to UploadManager.
        switch (this.opType) {
            case 0:
                QueryInterceptorDatabase.e((QueryInterceptorDatabase) this.target);
                return;
            case 1:
                FendaNiaActivity fendaNiaActivity = (FendaNiaActivity) this.target;
                Handler handler = fendaNiaActivity.mainHandler;
                // l with op 4, which re-enables commitButton, is posted to mainHandler after
                // loadFromInputs() however it ends. Exceptions are swallowed first, while other Throwables
                // are posted for and then rethrown.
                try {
                    fendaNiaActivity.loadFromInputs();
                } catch (Exception e) {
                    e.getMessage();
                } catch (Throwable th) {
                    handler.post(new l(fendaNiaActivity, 4));
                    throw th;
                }
                handler.post(new l(fendaNiaActivity, 4));
                return;
            default:
                ((UploadManager) this.target).uploadListArray();
                return;
        }
    }
}
