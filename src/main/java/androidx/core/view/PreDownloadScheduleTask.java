package androidx.core.view;

import com.weltetia.app.mall.init.PreDownloadHelper;

/**
 * Posted tasks R8 merged into one class (not androidx): kind 4 makes the start-up pre-download config request
 * of the helper it was given.
 */
public final class PreDownloadScheduleTask implements Runnable {
    private final Object target;
    private final int kind;

    public PreDownloadScheduleTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ((PreDownloadHelper) target).schedule(false);
        }
    }
}
