package presenter;

import com.jd.jdlite.lib.home.view.xview.BabelXViewFloatingLayer;

/** A layer asked for the page to refresh: hands it to the page's refresh action. */
public final class BabelXViewRequestListener implements BabelXViewFloatingLayer.OnXViewRequestListener {
    public final BabelFloatPresenter presenter;

    public BabelXViewRequestListener(BabelFloatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refresh() {
        if (presenter.refreshActivityListener != null) {
            presenter.refreshActivityListener.refresh();
        }
    }
}
