/*
 * Routes six callback interfaces to one stored target, each method casting it to the type that
 * callback needs. The callbacks include buffer counting, a coupon-rights toggle that refreshes
 * benefits, a Taro batch update on a JSON object, bundle-load success and error hooks, a
 * worker-message handler that forwards non-empty messages to the main thread, and a split-pair
 * predicate.
 */
package androidx.window.embedding;

import android.text.TextUtils;
import android.util.Pair;

import androidx.window.extensions.core.util.function.Predicate;

import app.devsupport.BundleLoadCallbacks;

import com.jd.framework.json.JDJSON;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountLayerEntity;
import com.jd.lib.productdetail.couponlayer.adapter.PdCouponLayerRecycleAdapter;
import com.jd.lib.productdetail.couponlayer.holder.PdRightsHolder;
import com.jd.stat.common.kit.devproperties.PropertyBufferReader;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.app.mall.taronativeImpl.TNTestCaseActivity;
import com.weltetia.fendania.interfaces.WorkerMessageHandler;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.zenvevik.core.react.devsupport.BridgeDevSupportManager;
import com.zenvevik.core.react.devsupport.interfaces.BundleLoadCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class e implements Predicate, ITNDataOperator, BundleLoadCallback, WorkerMessageHandler, PropertyBufferReader.BufferCallback, PdRightsHolder.RightsInterface {
	public final Object a;

	public e(Object target) {
		this.a = target;
	}

	@Override // com.jd.stat.common.kit.devproperties.PropertyBufferReader.BufferCallback
	public final void onBuffer(ByteBuffer byteBuffer, int i) {
		// Hands the buffer to the shared reader, which updates the atomic counter held in the
		// target, so concurrent buffers can count into it.
		PropertyBufferReader.readIntoCounter((AtomicInteger) this.a, byteBuffer, i);
	}

	@Override // com.jd.lib.productdetail.couponlayer.holder.PdRightsHolder.RightsInterface
	public final void onRightsToggled(PdDiscountLayerEntity.DetailPreferenceEntity detailPreferenceEntity) {
		PdCouponLayerRecycleAdapter pdCouponLayerRecycleAdapter = (PdCouponLayerRecycleAdapter) this.a;
		pdCouponLayerRecycleAdapter.getClass();
		// A null entity leaves the adapter untouched, so no refresh request is sent.
		if (detailPreferenceEntity != null) {
			// The flag is flipped before the params are serialized, so the refresh is built after
			// the toggle; a second call flips it back.
			detailPreferenceEntity.selected = !detailPreferenceEntity.selected;
            try {
                String json = JDJSON.toJSONString(pdCouponLayerRecycleAdapter.getCardRightParams());
                pdCouponLayerRecycleAdapter.refreshBenefitChoice(json);
            } catch (Exception e) {
                ExceptionReporter.reportExceptionToBugly(e);
            }
		}
	}

	@Override // com.jd.taronative.api.interfaces.ITNDataOperator
	public final void dataChange(JSONArray array) {
		int flag = TNTestCaseActivity.DEFAULT_FLAG;
		// Here the target is the JSON object itself, updated in place by the array.
		TaroNative.INSTANCE.batchUpdate((JSONObject) this.a, array);
	}

	@Override // com.zenvevik.core.react.devsupport.interfaces.BundleLoadCallback
	public final void onError(Exception exc) {
		// The callback object itself is passed along with the exception, so the shared handler can
		// tell which load failed.
		BundleLoadCallbacks.onError(this, exc);
	}

	@Override // com.weltetia.fendania.interfaces.WorkerMessageHandler
	public final void onMessage(String str) {
		int state = FendaNiaActivity.DEFAULT_STATE;
		FendaNiaActivity fendaNiaActivity = (FendaNiaActivity) this.a;
		fendaNiaActivity.getClass();
		try {
			// Empty or null messages are dropped, and any exception from posting is swallowed, so
			// the worker never sees a failure.
			if (!TextUtils.isEmpty(str)) {
				// Posting to the main handler moves the message onto that handler's thread; the
				// runnable's first argument 1 picks its branch.
				fendaNiaActivity.mainHandler.post(new com.android.volley.c_2(1, fendaNiaActivity, str));
			}
		} catch (Exception ignored) {
		}
	}

	@Override // com.zenvevik.core.react.devsupport.interfaces.BundleLoadCallback
	public final void onSuccess() {
		BridgeDevSupportManager.handleBundleLoaded((BridgeDevSupportManager) this.a);
	}

	@Override // androidx.window.extensions.core.util.function.Predicate
	public final boolean test(Object obj) {
		return EmbeddingAdapter.h((SplitPairRule) this.a, (Pair) obj);
	}
}
