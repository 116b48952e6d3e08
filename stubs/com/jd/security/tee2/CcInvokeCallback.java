package com.jd.security.tee2;

public interface CcInvokeCallback {
}
