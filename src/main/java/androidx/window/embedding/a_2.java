/*
 * Adapts one stored target to three callback interfaces, each of which casts the target to the
 * type it expects. The callbacks are a Taro data operator that batch-updates a scan activity's
 * live data, a map marker-click listener that forwards to a map view, and a predicate that tests
 * an intent against a placeholder rule. Only the callback that matches the target's real type can
 * run without a ClassCastException.
 */
package androidx.window.embedding;

import android.content.Intent;

import androidx.window.extensions.core.util.function.Predicate;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.weltetia.app.mall.bundle.jdmap.JDMap;
import com.weltetia.app.mall.bundle.jdmap.model.Marker;
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView;
import com.weltetia.app.mall.taronativeImpl.TNScanLiveActivity;

import java.util.Objects;

import org.json.JSONArray;

public final class a_2 implements Predicate, JDMap.OnMarkerClickListener, ITNDataOperator {
	/**
	 * The target's type depends on which callback this instance is registered as; nothing checks
	 * it before the casts.
	 */
	public final Object a;

	public a_2(Object target) {
		this.a = target;
	}

	@Override // com.jd.taronative.api.interfaces.ITNDataOperator
	public final void dataChange(JSONArray array) {
		int flag = TNScanLiveActivity.DEFAULT_FLAG;
		TNScanLiveActivity activity = (TNScanLiveActivity) this.a;
		activity.getClass();
		Objects.toString(array);
		Objects.toString(activity.liveData);
		// Applies the incoming array to the activity's own liveData object, so the activity sees
		// the change without a new object being built.
		TaroNative.INSTANCE.batchUpdate(activity.liveData, array);
		Objects.toString(activity.liveData);
	}

	@Override // com.weltetia.app.mall.bundle.jdmap.JDMap.OnMarkerClickListener
	public final boolean onMarkerClick(Marker marker) {
		return ((JDMapView) this.a).notifyMarkerTap(marker);
	}

	@Override // androidx.window.extensions.core.util.function.Predicate
	public final boolean test(Object obj) {
		return EmbeddingAdapter.i((SplitPlaceholderRule) this.a, (Intent) obj);
	}
}
