/*
 * Packs one of two deferred actions into a Runnable, chosen by kind, with both arguments stored
 * untyped and cast when run.
 */
package androidx.window.embedding;

import com.jd.taronative.basic.processors.TaroInfoModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class l implements Runnable {
	public final int kind;
	public final Object first;
	public final Object second;

	public l(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override // java.lang.Runnable
	public final void run() {
		// Kind 0 delivers a list to a split listener wrapper; any other kind starts a login with a
		// weak reference and an argument array.
		switch (this.kind) {
			case 0:
				ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.first, (ArrayList) this.second);
				return;
			default:
				// This branch passes second before first, the reverse of kind 0's order.
				TaroInfoModule.startLogin((WeakReference) this.second, (Object[]) this.first);
				return;
		}
	}
}
