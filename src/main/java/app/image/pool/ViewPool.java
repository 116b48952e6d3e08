/*
 * Keeps bounded per-type lists of detached views so they can be reused. recycle only runs when
 * TaroNativeUtils.openViewPool() allows it. It first clears the view's click listeners. It then
 * points the view's MutableContextWrapper at the application context. Text and rich-text views are
 * queued; views of other types are only detached. The pools belong to a lazily created shared
 * instance.
 */
package app.image.pool;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.jd.silk.view.image.TNImage;
import com.jd.silk.view.lottie.TNLottieView;
import com.jd.silk.view.rich.TNRichText;
import com.jd.silk.view.text.TNTextView;
import com.jd.silk.view.textinput.TNTextInput;
import com.jd.silk.view.viewgroup.TNViewGroup;
import com.jd.taronative.utils.TaroNativeUtils;

import java.util.LinkedList;

public final class ViewPool {

	/**
	 * The cap applies to each list separately; once a list holds 10 views, a further view of that
	 * type is dropped rather than queued.
	 */
	public int maxPoolSize = 10;

	public static volatile ViewPool instance;

	public final LinkedList<TNImage> imagePool = new LinkedList<>();
	public final LinkedList<TNTextView> textPool = new LinkedList<>();
	public final LinkedList<TNRichText> richTextPool = new LinkedList<>();
	public final LinkedList<TNViewGroup> viewGroupPool = new LinkedList<>();
	public final LinkedList<TNTextInput> textInputPool = new LinkedList<>();

	public static ViewPool getInstance() {
		if (instance == null) {
			instance = new ViewPool();
		}
		return instance;
	}

	public ViewPool() {
	}

	/**
	 * When isAddtoControllerRoot is true the view stays under its current parent; when false it is
	 * removed from that parent even if it was not pooled.
	 */
	public void recycle(View view, boolean isAddtoControllerRoot) {
		if (!TaroNativeUtils.openViewPool()) return;
		if(view == null){
			return;
		}
		view.setOnClickListener(null);
		view.setOnLongClickListener(null);
		// Views without a MutableContextWrapper return here, after their listeners are cleared but
		// before any pooling or removal from the parent.
		if(!(view.getContext() instanceof MutableContextWrapper)) {
			return;
		}

		MutableContextWrapper context = (MutableContextWrapper) view.getContext();
		// Rebasing onto the application context stops this wrapper from keeping the hosting
		// Activity reachable while the view sits in the pool.
		Context base = context.getBaseContext().getApplicationContext();
		((MutableContextWrapper) view.getContext()).setBaseContext(base);

		if (view instanceof TNImage) {
			// 暂时不回收
		} else if (view instanceof TNTextView) {
			if (textPool.size() < maxPoolSize) {
				TNTextView tnTextView = (TNTextView) view;
				// Background and tnContext are cleared so the next owner starts from a blank view.
				tnTextView.setBackground(null);
				tnTextView.setTnContext(null);
				textPool.offer(tnTextView);
			}
		} else if (view instanceof TNViewGroup) {
			// 暂时不回收
		} else if (view instanceof TNRichText) {
			if (richTextPool.size() < maxPoolSize) {
				TNRichText tnRichText = (TNRichText) view;
				tnRichText.setBackground(null);
				tnRichText.setTnContext(null);
				richTextPool.offer(tnRichText);
			}
		} else if (view instanceof TNLottieView) {
			// 暂时不回收
		} else if (view instanceof TNTextInput) {
			// 暂时不回收
		}

		if (!isAddtoControllerRoot) {
			ViewGroup viewParent = ((ViewGroup) view.getParent());
			if (viewParent != null) {
				viewParent.removeView(view);
			}
		}
	}

}
