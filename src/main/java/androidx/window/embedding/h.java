/*
 * Lets one target object serve four callbacks by casting it per method. A queue cancel notifies a
 * product-list engine, an install success runs an installed callback, and a quota update is passed
 * to a platform WebStorage updater. The predicate matches an intent against an activity rule.
 */
package androidx.window.embedding;

import android.content.Intent;

import androidx.window.extensions.core.util.function.Predicate;

import com.jd.lib.productdetail.core.engine.ProductListEngine;
import com.weltetia.app.mall.init.message.JDMessageAuraChecker;
import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.common.utils.JDGetWayQueueTools;
import com.weltetia.web.sdk.webkit.WebStorage;

public final class h implements Predicate, JDGetWayQueueTools.OnQueueCancelListener, AuraInstallRequest.IOnSuccessListener, WebStorage.QuotaUpdater {
	public final Object a;

	public h(Object target) {
		this.a = target;
	}

	@Override // com.weltetia.common.utils.JDGetWayQueueTools.OnQueueCancelListener
	public final void onCancel() {
		// The cancel is handed to the engine through a static helper rather than a method call on
		// the instance.
		ProductListEngine.onQueueCancelled((ProductListEngine) this.a);
	}

	@Override // com.weltetia.aura.provided.api.AuraInstallRequest.IOnSuccessListener
	public final void onSuccess() {
		JDMessageAuraChecker.runInstalledCallback((JDMessageAuraChecker.OnInstalled) this.a);
	}

	@Override // com.weltetia.web.sdk.webkit.WebStorage.QuotaUpdater
	public final void updateQuota(long j) {
		((android.webkit.WebStorage.QuotaUpdater) this.a).updateQuota(j);
	}

	@Override // androidx.window.extensions.core.util.function.Predicate
	public final boolean test(Object obj) {
		// Same rule check as the activity predicate elsewhere, but with an intent as input.
		return EmbeddingAdapter.c((ActivityRule) this.a, (Intent) obj);
	}
}
