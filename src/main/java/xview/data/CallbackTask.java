/*
 * Finishes an off-main-thread CallbackDispatcher2.dispatch on the main looper: it looks up the key
 * in the dispatcher's map at run time and passes the data to the consumer found there.
 */
package xview.data;

import com.weltetia.common.XView2.datapare.DataConsumer;

import java.util.concurrent.ConcurrentHashMap;

public final class CallbackTask implements Runnable {

    public final CallbackDispatcher2 dispatcher;
    public final String key;
    public final Object data;

    public CallbackTask(CallbackDispatcher2 dispatcher, String key, Object data) {
        this.dispatcher = dispatcher;
        this.key = key;
        this.data = data;
    }

    @Override
    public final void run() {
        Object value = this.data;
        CallbackDispatcher2 owner = dispatcher;
        ConcurrentHashMap callbacks = owner.callbacks;
        String callbackKey = key;
        // If the consumer was removed after posting, the data is dropped. A null key throws
        // NullPointerException here, outside the try.
        if (callbacks.containsKey(callbackKey)) {
            try {
                DataConsumer consumer = (DataConsumer) owner.callbacks.get(callbackKey);
                consumer.deliver(value);
            } catch (Exception e) {
            }
        }
    }
}
