package web.plugin;

import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.jd.xbridge.base.IBridgeCallback;

import ttt.tab.TabRepository;

/**
 * kind为0时执行js调用，否则分发页面数据
 */
public final class JsCallTask implements Runnable {
    public final Object owner;
    public final Object data;
    public final Object listener;
    public final int kind;

    public JsCallTask(Object owner, Object data, Object listener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void run() {
        // kind 0 needs owner to be a HybridViewPlugin, data a String script and listener an
        // IBridgeCallback. Any other kind needs a TabRepository, a TTTPageEntity and an
        // IGetDataListener. A mismatch throws ClassCastException.
        switch (kind) {
            case 0: {
                IBridgeCallback iBridgeCallback = (IBridgeCallback) listener;
                HybridViewPlugin.runCallJS((HybridViewPlugin) owner, (String) data, iBridgeCallback);
            }
            break;
            default:
                TabRepository repository = (TabRepository) owner;
                TTTPageEntity tTTPageEntity = (TTTPageEntity) data;
                IGetDataListener dataListener = (IGetDataListener) listener;

                if (tTTPageEntity != null) {
                    dataListener.setData(tTTPageEntity);
                }
                // The repository's finish listeners are told even when the entity is null.
                repository.notifyFinish(tTTPageEntity);
                break;
        }
    }
}
