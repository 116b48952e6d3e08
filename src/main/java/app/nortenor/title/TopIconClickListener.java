package app.nortenor.title;

import android.view.View;

/**
 * Takes the recommend list back to the top when the icon is clicked.
 */
public final class TopIconClickListener implements View.OnClickListener {
    public final TopIconController host;

    public TopIconClickListener(TopIconController host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.scrollToTop();
    }
}
