package presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jd.jdlite.lib.home.model.state.BabelModuleState;
import com.jd.jdlite.lib.home.presenter.interactor.BabelModuleInteractor;
import com.jd.jdlite.lib.home.presenter.interactor.BabelNextPageModuleInteractor;
import com.jd.jdlite.lib.home.presenter.interactor.IGetDataListener;

import interactor.HomeDataInteractor;

/**
 * The home list page's presenter: asks its interactor for the page's first page (network, or a
 * cached answer through the same loader) and holds the next-page interactor while paging.
 */
public class BabelModulePresenter extends HomeDataInteractor {
    public final BabelModuleState state;
    public final BabelModuleInteractor interactor;
    public BabelNextPageModuleInteractor nextPageInteractor;
    public FragmentActivity activity;
    public Fragment fragment;

    public BabelModulePresenter(BabelModuleState state, IGetDataListener listener) {
        this.state = state;
        this.dataListener = listener;
        this.interactor = new BabelModuleInteractor(this, state);
        this.dataLoader = interactor;
    }

    /** Requests the first page; allowEffect lets the request show its loading effect. */
    public void requestPageData(Activity activity, boolean allowEffect) {
        interactor.getData(activity, allowEffect, state.bundle, dataListener);
    }

    /** Requests the page again (expired or asked for by a layer). */
    public void requestData(Activity activity, boolean allowEffect) {
        requestPageData(activity, allowEffect);
    }
}
