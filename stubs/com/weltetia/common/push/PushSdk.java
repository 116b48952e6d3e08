// Stand-in for the push SDK (message push channel): keeps the launch flag that tells the push
// service which entry started the process; no push connection is made.
package com.weltetia.common.push;

public final class PushSdk {

    public final int LUNCH_BY_JDMALL = 1;

    private static final PushSdk INSTANCE = new PushSdk();

    private volatile int lunchFlag;

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    public void setLunchFlag(int flag) {
        lunchFlag = flag;
    }
}
