package androidx.window.layout.adapter.sidecar;

import androidx.fragment.app.Fragment;

import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;

/**
 * A posted task of the page's param plugin: kind 2 stores the head and search data on the
 * fragment.
 */
public final class HeadSearchDataTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object data;

    public HeadSearchDataTask(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            TTTWebviewTransParamBasePlugin.setHeadSearchData((Fragment) target, (String) data);
        }
    }
}
