package callback;

import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;
import com.jd.jdlite.lib.home.presenter.interactor.IGetDataListener;

/**
 * Hands a Babel page entity to its listener when run (posted to the UI thread). kind 1 is the
 * first page, the only kind its callers post.
 */
public final class PageEntityTask implements Runnable {
    public final int kind;
    public final IGetDataListener listener;
    public final BabelPageEntity pageEntity;

    public PageEntityTask(int kind, IGetDataListener listener, BabelPageEntity pageEntity) {
        this.kind = kind;
        this.listener = listener;
        this.pageEntity = pageEntity;
    }

    @Override
    public void run() {
        listener.setFirstBabelPageEntity(pageEntity);
    }
}
