/*
 * Plain holder for batch data: one constructor sets the target micro app and its loading flag, the
 * other the success flag and message, and toString reports all four fields.
 */
package com.jd.silk.api;

import com.jd.lib.productdetail.core.engine.PathJoiner;

public class BatchData {
    public String microApp;
    public boolean isShowLoading;
    public boolean success;
    public String msg;

    public BatchData() {
    }

    public BatchData(String microApp, boolean isShowLoading) {
        this.microApp = microApp;
        this.isShowLoading = isShowLoading;
    }

    public BatchData(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return PathJoiner.join(new StringBuilder("BatchData{microApp='").append(microApp).append("', isShowLoading=")
                .append(isShowLoading).append(", success=").append(success).append(", msg='"), msg, "");
    }
}
