/*
 * Handles the death of the credit service's process: it clears the manager's service, resets the
 * score to -1 so isInitSuccess becomes false, and reports an error to the callback captured at
 * connect time.
 */
package device.credit;

import android.os.IBinder;

import com.jd.security.tee2.CcCallback;

public final class VivoDeathRecipient implements IBinder.DeathRecipient {
    private final VivoCreditManager manager;
    private final CcCallback callback;

    public VivoDeathRecipient(final VivoCreditManager creditManager, final CcCallback cb) {
        this.manager = creditManager;
        this.callback = cb;
    }

    @Override
    public final void binderDied() {

        // 服务死亡，清空服务引用并重置信用分
        manager.service = null;
        manager.deviceCredit.set(-1);
        callback.onError(-65529, "vivo binder died");
    }
}
