/*
 * Forwards every draw pass of the decor view to MainFrameStartup.onFirstFrame, which acts on its
 * first call only.
 */
package startup.home;

import android.view.ViewTreeObserver;

public final class AfterDrawListener implements ViewTreeObserver.OnDrawListener {

    public final MainFrameStartup owner;

    public AfterDrawListener(MainFrameStartup owner) {
        this.owner = owner;
    }

    @Override
    public void onDraw() {
        owner.onFirstFrame("ViewTreeObserver");
    }
}
