package app.image;

import android.graphics.drawable.Animatable;
import android.view.View;

/**
 * A tap on the view pauses a running animation and starts a stopped one.
 */
public final class TapAnimationListener implements View.OnClickListener {
    public final Animatable animatable;

    public TapAnimationListener(Animatable animatable) {
        this.animatable = animatable;
    }

    @Override
    public void onClick(View v) {
        if (animatable.isRunning()) {
            animatable.stop();
        } else {
            animatable.start();
        }
    }
}
