package androidx.window.embedding;

import com.jd.taronative.basic.processors.TaroInfoModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class l implements Runnable {
	public final int a;
	public final Object b;
	public final Object c;

	/**
	 * kind 0 selects the split-listener call. Any other value selects startLogin, where first and
	 * second take different roles.
	 */
	public l(int kind, Object first, Object second) {
		this.a = kind;
		this.b = first;
		this.c = second;
	}

	@Override // java.lang.Runnable
	public final void run() {
		switch (this.a) {
			case 0:
				ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.b, (ArrayList) this.c);
				return;
			default:
				// Argument order is reversed here: second is the WeakReference and first is the
				// Object[].
				TaroInfoModule.startLogin((WeakReference) this.c, (Object[]) this.b);
				return;
		}
	}
}
