package com.jd.taronative.api.interfaces;

import com.jd.taronative.api.interfaces.view.TNExternalApi;

import java.lang.ref.WeakReference;

/** Records which template a page shows. */
public interface IPageTemplateRecorder {
    void recordTemplate(WeakReference<TNExternalApi> tnExternalApi);
}
