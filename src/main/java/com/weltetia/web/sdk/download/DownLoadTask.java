package com.weltetia.web.sdk.download;

import com.weltetia.web.sdk.config.CoreInfo2;

/** The core package being downloaded. */
public final class DownLoadTask {
    public CoreInfo2 coreInfo;
}
