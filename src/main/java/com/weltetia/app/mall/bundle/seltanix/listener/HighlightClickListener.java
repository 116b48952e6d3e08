package com.weltetia.app.mall.bundle.seltanix.listener;

import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixHighLightInfo;

/**
 * Told which highlighted part of a tip text was clicked.
 */
public interface HighlightClickListener {
    void onTextListener(SeltaNixHighLightInfo info);
}
