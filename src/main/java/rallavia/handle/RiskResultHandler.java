/*
 * Routes a risk-interaction module's work between a shared HTTP pool and a handler. submitTask
 * lazily creates a three-thread pool in HttpExecutors and queues an HttpRequestTask on it.
 * onSuccess posts the RiskResult, wrapped in a CallbackRunnable, to the handler from
 * JsonUtils.getMainHandler. onFail passes the error to RiskReporter. The callback field must hold
 * an InteractionModule first, since each path casts it.
 */
package rallavia.handle;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

import app.log.JsonUtils;
import app.model.StringModel;
import http.HttpExecutors;
import http2.HttpRequestTask;
import risk.CallbackRunnable;
import risk.RiskReporter;
import risk.RiskResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RiskResultHandler implements InteractionModule {

    public Object callback;

    public void submitTask(final StringModel stringModel) {
        ((InteractionModule) callback).getClass();
        ExecutorService service;
        // Locking on HttpExecutors.class makes concurrent first calls create a single pool rather
        // than one each.
        synchronized (HttpExecutors.class) {
            if (HttpExecutors.executorService == null) {
                ExecutorService pool = Executors.newFixedThreadPool(3);
                HttpExecutors.executorService = pool;
            }
            service = HttpExecutors.executorService;
        }
        service.submit(new HttpRequestTask(stringModel));
    }

    @Override
    public void onFail(RallaViaHandleError error) {
        RiskReporter.notifyFail((InteractionModule) callback, error);
    }

    @Override
    public void onSuccess(Object result) {
        // onSuccess expects a RiskResult; any other type throws ClassCastException here.
        RiskResult riskResult = (RiskResult) result;
        InteractionModule callback = (InteractionModule) this.callback;
        // The callback is posted through the handler rather than run on the calling thread.
        JsonUtils.getMainHandler().post(new CallbackRunnable(callback, riskResult));
    }
}
