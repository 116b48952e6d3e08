package com.jd.taronative.api.interfaces.view;

import android.view.View;

import com.jd.taronative.api.config.TemplateConfig;

/**
 * What a rendered template offers to native code outside it: its views by template ref id.
 */
public interface TNExternalApi {

    /** The view that the template marked with refId, or null. */
    View getRefObj(String refId);

    /** The config (appear observers, report settings) of the template this api belongs to. */
    TemplateConfig getTemplateConfig();
}
