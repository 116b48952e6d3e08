package taro;

import com.jd.taronative.api.interfaces.IPageTemplateRecorder;

/** Holds the page template recorder that start-up sets and the native page engine's config takes. */
public final class RecorderHolder {
    public static final RecorderHolder INSTANCE = new RecorderHolder();

    private volatile IPageTemplateRecorder recorder;

    private RecorderHolder() {
    }

    public IPageTemplateRecorder getRecorder() {
        return recorder;
    }

    public void setRecorder(IPageTemplateRecorder recorder) {
        this.recorder = recorder;
    }
}
