package com.weltetia.app.mall.safemode;

/** The callback a safe-mode fix is handed (SafeModeFixBase.callback); the fixes here only hold it. */
public final class NetworkParamsBridge {
}
