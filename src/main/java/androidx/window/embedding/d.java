/*
 * Wraps a single target object and exposes it through four unrelated callback interfaces, each of
 * which casts the field to its own expected type and delegates one call. The interfaces cover a
 * split-pair rule predicate, a property buffer reader, a mobile config lookup and a department
 * selection listener.
 */
package androidx.window.embedding;

import android.util.Pair;

import androidx.window.extensions.core.util.function.Predicate;

import com.jd.stat.IMobileConfig;
import com.jd.stat.common.kit.devproperties.PropertyBufferReader;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdma.widget.department.DepartmentAdapter;
import com.weltetia.jdma.widget.department.DepartmentPage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class d implements Predicate, DepartmentAdapter.OnItemListener, IMobileConfig, PropertyBufferReader.BufferCallback {
	/**
	 * Its runtime type must match the interface this instance is used through, or that method's
	 * cast throws ClassCastException.
	 */
	public final Object a;

	public d(Object target) {
		this.a = target;
	}

	@Override // androidx.window.extensions.core.util.function.Predicate
	public final boolean test(Object obj) {
		return EmbeddingAdapter.a((SplitPairRule) this.a, (Pair) obj);
	}

	@Override // com.jd.stat.common.kit.devproperties.PropertyBufferReader.BufferCallback
	public final void onBuffer(ByteBuffer byteBuffer, int i) {
		// The buffer and its length go straight to the shared reader, which fills the list held in
		// the target.
		PropertyBufferReader.readIntoList((ArrayList) this.a, byteBuffer, i);
	}

	@Override // com.jd.stat.IMobileConfig
	public final String getConfig(String str, String str2, String str3, String str4) {
		return ((JDMobileConfig) this.a).getConfig(str, str2, str3, str4);
	}

	@Override // com.weltetia.jdma.widget.department.DepartmentAdapter.OnItemListener
	public final void onItemSelected(String str) {
		((DepartmentPage) this.a).onDepartmentSelected(str);
	}
}
