package interactor;

import com.jd.jdlite.lib.home.presenter.interactor.BabelModuleInteractor;
import com.jd.jdlite.lib.home.presenter.interactor.IGetDataListener;

/**
 * What a cached home page needs to be shown like a fresh answer: the loader that parses it and
 * the listener that receives the page.
 */
public class HomeDataInteractor {
    public IGetDataListener dataListener;
    public BabelModuleInteractor dataLoader;
}
