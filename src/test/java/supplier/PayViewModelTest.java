/*
 * Checks two parts of PayViewModel. doErrorCodeMtaRequest copies orderId, orderType and
 * paySourceId from the model's PayState into the ErrorCodeParam and leaves combinedOrderId as the
 * caller set it. The pay-fail LiveData turns a posted exception event into a PayFailData that
 * holds the visibility and the error type.
 */
package supplier;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cashier.param.ErrorCodeParam;
import cashier.state.PayState;
import errortype.ErrorViewType;
import payfail.PayFailData;

@RunWith(RobolectricTestRunner.class)
public class PayViewModelTest {

    /** The error-code report takes the pay state's order fields; a failure event carries visibility and type. */
    @Test
    public void errorReportTakesTheStateOrderAndFailuresArePosted() {
        PayViewModel model = PayViewModel.create();
        PayState state = model.getState();
        state.orderId = "3051";
        state.orderType = "22";
        state.paySourceId = "2";
        ErrorCodeParam param = new ErrorCodeParam();
        param.errorCode = "E1";
        param.combinedOrderId = "kept";

        // The first argument is null here, and the fields are still copied from the state.
        model.doErrorCodeMtaRequest(null, param);

        assertEquals("3051", param.orderId);
        assertEquals("22", param.orderType);
        assertEquals("2", param.paySourceId);
        assertEquals("kept", param.combinedOrderId);

        ErrorViewType type = ErrorViewType.values()[0];
        model.getPayFailLiveData().postExceptionEvent(View.VISIBLE, type);
        // Idling the main looper lets any value posted by postExceptionEvent arrive before
        // getValue is read.
        ShadowLooper.idleMainLooper();
        // The expected side is a new instance, so this check depends on PayFailData comparing by
        // its values.
        assertEquals(new PayFailData(View.VISIBLE, type), model.getPayFailLiveData().getValue());
    }
}
