/*
 * Runs a coupon receive request through PDCouponReceiveProtocol without a network. It checks the
 * built request, then feeds a success response and an error by hand. Both answers reach the
 * LiveData given to setRetData, each carrying the protocol's request tag.
 */
package com.jd.lib.productdetail.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.jd.framework.json.JDJSON;
import com.jd.lib.productdetail.core.entitys.coupon.PDCouponReceiveEntity;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDCouponReceiveProtocolTest {

    @Test
    public void receiveAnswerReachesTheRowWithItsTag() throws Exception {
        PDCouponReceiveProtocol protocol = new PDCouponReceiveProtocol(3, "layer");
        // The tag is set by hand here, and each answer is expected to carry it back, so an
        // observer can match the answer to its request.
        protocol.mRequestTag = "pd_coupon_layer_receive_tag";
        protocol.setJSONObject(new JSONObject("{\"batchId\":\"b1\",\"isBatchReceive\":0}"));
        MutableLiveData<PDCouponReceiveEntity> answer = new MutableLiveData<>();
        protocol.setRetData(answer);

        // request() builds the HttpSetting whose JSON params come from the object given to
        // setJSONObject.
        HttpSetting setting = protocol.request();
        assertEquals("b1", setting.getJsonParams().optString("batchId"));

        HttpResponse response = new HttpResponse();
        response.setFastJsonObject(JDJSON.parseObject(
                "{\"code\":\"0\",\"result\":{\"optCode\":\"9000\",\"bizCode\":\"14\",\"desc\":\"ok\"}}"));
        // onEnd parses the response into a PDCouponReceiveEntity; the answer reaches the LiveData
        // through the main looper, so it is idled before reading.
        protocol.onEnd(response);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pd_coupon_layer_receive_tag", answer.getValue().mRequestTag);
        assertEquals("0", answer.getValue().code);
        assertEquals("9000", answer.getValue().result.optCode);

        // An error with a null cause still yields an answer with the same tag, but with no code,
        // so a failure can be told apart from a success.
        protocol.onError(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pd_coupon_layer_receive_tag", answer.getValue().mRequestTag);
        assertNull(answer.getValue().code);
    }
}
