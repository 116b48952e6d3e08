/*
 * A DataConsumer that passes a failure message to a DataPareCallback, clearing the presenter's
 * loading flag first.
 */
package xview.data;

import com.weltetia.common.XView2.datapare.DataConsumer;
import com.weltetia.common.XView2.datapare.DataPareCallback;
import com.weltetia.common.XView2.datapare.JDXView2DataPresenter;

public final class FailureCallbackAdapter implements DataConsumer {

    public final JDXView2DataPresenter presenter;
    public final DataPareCallback callback;

    public FailureCallbackAdapter(JDXView2DataPresenter presenter,DataPareCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void deliver(Object data) {
        // The data must be a String or null; any other type throws ClassCastException here.
        String result = (String) data;
        DataPareCallback callback = this.callback;
        // With no callback, the loading flag is left unchanged.
        if (callback != null) {
            JDXView2DataPresenter.getLoadingFlag(this.presenter).set(false);
            callback.fail(result);
        }
    }
}
