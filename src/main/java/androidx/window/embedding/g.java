/*
 * Wraps one target and serves three callbacks from it, casting the target for each. These are a
 * queue-cancel listener that rejects a Taro promise, a custom-view-hidden callback that is
 * forwarded to the platform WebChromeClient callback, and a predicate that matches an activity
 * against an activity rule.
 */
package androidx.window.embedding;

import android.app.Activity;

import androidx.window.extensions.core.util.function.Predicate;

import com.weltetia.app.mall.bundle.taromodule.module.network.TaroJDNetworkModuleImpl;
import com.weltetia.common.utils.JDGetWayQueueTools;
import com.weltetia.web.sdk.client.WebChromeClientAdapter;
import com.weltetia.web.sdk.webkit.WebChromeClient;
import com.zenvevik.api.bridge.TaroPromise;

public final class g implements Predicate, JDGetWayQueueTools.OnQueueCancelListener, WebChromeClient.CustomViewCallback {
	/**
	 * Holds a promise, a platform callback or an activity rule, depending on which interface is
	 * used.
	 */
	public final Object a;

	public g(Object target) {
		this.a = target;
	}

	@Override // com.weltetia.common.utils.JDGetWayQueueTools.OnQueueCancelListener
	public final void onCancel() {
		TaroJDNetworkModuleImpl.rejectOnQueueCancel((TaroPromise) this.a);
	}

	@Override // com.weltetia.web.sdk.webkit.WebChromeClient.CustomViewCallback
	public final void onCustomViewHidden() {
		// Bridges the SDK's custom-view callback to the platform one stored in the target.
		WebChromeClientAdapter.dispatchCustomViewHidden((android.webkit.WebChromeClient.CustomViewCallback) this.a);
	}

	@Override // androidx.window.extensions.core.util.function.Predicate
	public final boolean test(Object obj) {
		return EmbeddingAdapter.f((ActivityRule) this.a, (Activity) obj);
	}
}
