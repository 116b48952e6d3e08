/*
 * A DataConsumer that passes an XViewConfigEntity to a DataPareCallback's success, clearing the
 * presenter's loading flag first.
 */
package xview.data;

import com.weltetia.common.XView2.datapare.DataConsumer;
import com.weltetia.common.XView2.datapare.DataPareCallback;
import com.weltetia.common.XView2.datapare.JDXView2DataPresenter;
import com.weltetia.common.XView2.entity.XViewConfigEntity;

public final class SuccessCallbackAdapter implements DataConsumer {

    public final JDXView2DataPresenter presenter;
    public final DataPareCallback callback;

    public SuccessCallbackAdapter(JDXView2DataPresenter presenter,DataPareCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void deliver(Object data) {
        // The data must be an XViewConfigEntity or null; any other type throws ClassCastException
        // here.
        XViewConfigEntity result = (XViewConfigEntity) data;
        DataPareCallback callback = this.callback;
        if (callback != null) {

            // The flag is cleared before success runs, so code inside the callback already sees it
            // as false.
            JDXView2DataPresenter.getLoadingFlag(this.presenter).set(false);
            callback.success(result);
        }
    }
}
