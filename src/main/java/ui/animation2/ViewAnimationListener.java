package ui.animation2;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Callback notified with the animated view when an animation starts and ends.
 */
public interface ViewAnimationListener {
	void onAnimationEnd(@NotNull View animView);

	void onAnimationStart(@NotNull View startView);
}
