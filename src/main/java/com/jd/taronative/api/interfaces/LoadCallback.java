package com.jd.taronative.api.interfaces;

import androidx.annotation.NonNull;

/**
 * Outcome of loading a template into a container.
 */
public interface LoadCallback {

    void onSuccess();

    void onFail(@NonNull ErrorInfo errorInfo);

    /** Why a load failed: an error code of the render pipeline and a message. */
    class ErrorInfo {
        private final int code;
        private final String msg;

        public ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public static ErrorInfo create(int code, String msg) {
            return new ErrorInfo(code, msg);
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "ErrorInfo{code=" + code + ", msg=" + msg + "}";
        }
    }
}
