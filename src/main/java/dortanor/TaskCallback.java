package dortanor;

import bolts.TaskCompletionSource;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.handle.FailCallbackTask;
import com.weltetia.app.mall.bundle.jdrhsdk.handle.SuccessCallbackTask;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

import app.log.RiskReporter;
import app.log.JsonUtils;
import risk.RiskResult;

/**
 * TaskCallback类描述: 任务完成之后的回调.<br>
 */
public class TaskCallback implements InteractionModule {
    /**
     * This is either a bolts Task (no-arg constructor) or a VerifyRiskHandler. The Task methods
     * need the former and the callbacks the latter; the wrong one throws ClassCastException.
     */
    public final Object task;

    public TaskCallback() {
        task = new TaskCompletionSource<>();
    }

    public TaskCallback(VerifyRiskHandler task) {
        this.task = task;
    }


    /**
     * Cancels the operation unless it has already been completed.
     *
     * @throws IllegalStateException if the Task is already completed.
     */
    public void cancel() {
        if (!((TaskCompletionSource)this.task).trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    /**
     * Sets an error on the underlying {@code Task}.
     *
     * @param error The {@code Exception} to be used as an error of the {@code Task}.
     * @throws IllegalStateException if the underlying {@code Task} is already completed.
     */
    public void setError(Exception error) {
        // The completion check and the writes happen under one lock, so only one caller can
        // complete the task; waiting threads are woken.
        if (!((TaskCompletionSource) this.task).trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }

    /**
     * Sets a result on the underlying {@code Task}.
     *
     * @param result The result value to be set.
     * @throws IllegalStateException if the underlying {@code Task} is already completed.
     */
    public void setResult(Object result) {
        if (!((TaskCompletionSource)this.task).trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }


    @Override
    public void onFail(RallaViaHandleError error) {
        error.getCode();
        error.getMsg();

        VerifyRiskHandler verifyRiskHandler = (VerifyRiskHandler)task;
        // verify is freed and cleared so that the next initVerify obtains a fresh instance.
        if (verifyRiskHandler.verify != null) {
            verifyRiskHandler.verify.free();
            verifyRiskHandler.verify = null;
        }
        // The callback runs later on the main thread, while the flags below are reset immediately
        // on the calling thread.
        JsonUtils.getMainHandler().post(new FailCallbackTask(verifyRiskHandler, error.getCode(), error.getMsg()));
        verifyRiskHandler.handling = false;
        verifyRiskHandler.setLoading(false);

    }

    @Override
    public void onSuccess(Object obj) {
        RiskResult riskResult = (RiskResult) obj;
        riskResult.getData();

        VerifyRiskHandler verifyRiskHandler = (VerifyRiskHandler)task;
        if (verifyRiskHandler.verify != null) {
            verifyRiskHandler.verify.free();
            verifyRiskHandler.verify = null;
        }
        // The same order as onFail: free verify, post the callback, reset the flags; only success
        // is reported.
        JsonUtils.getMainHandler().post(new SuccessCallbackTask(verifyRiskHandler, riskResult.getData()));
        verifyRiskHandler.handling = false;
        verifyRiskHandler.setLoading(false);
        RiskReporter.reportHandleResult("success","verify");

    }
}
