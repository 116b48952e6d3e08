/*
 * Delivers data to the DataConsumer registered under a key, running the delivery on the main
 * looper. A call made on the main thread delivers at once. Calls from other threads post a
 * CallbackTask that repeats the lookup on the main thread. Unknown keys are ignored and exceptions
 * thrown by a consumer are swallowed.
 */
package xview.data;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.common.XView2.datapare.DataConsumer;

import java.util.concurrent.ConcurrentHashMap;

public final class CallbackDispatcher2 {
    public final ConcurrentHashMap callbacks;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CallbackDispatcher2() {
        this.callbacks = new ConcurrentHashMap();
    }

    public final void dispatch(String key, Object data) {
        ConcurrentHashMap callbackMap;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callbackMap = this.callbacks;
            // A null key throws NullPointerException here, outside the try, because
            // ConcurrentHashMap rejects null keys.
            if (callbackMap.containsKey(key)) {
                try {

                    DataConsumer consumer = (DataConsumer) callbackMap.get(key);

                    consumer.deliver(data);
                } catch (Exception e) {
                }
            }
        } else {
            Handler handler = this.mainHandler;
            if (handler == null) {
                return;
            }
            // The lookup happens when the task runs, so whichever consumer is registered at that
            // moment receives the data.
            handler.post(new CallbackTask(this, key, data));
        }

    }
}
