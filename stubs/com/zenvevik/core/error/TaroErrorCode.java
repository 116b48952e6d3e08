// Stand-in for the Taro engine's error codes of its exception reports (engine not rebuilt). The numbers are
// placeholders: the engine's own values are not known here.
package com.zenvevik.core.error;

public final class TaroErrorCode {
    private TaroErrorCode() {
    }

    public static final int TDRuntimeErrorCodeCreatePageContext = 1;
    public static final int TDRuntimeErrorCodeCreatePageContainer = 2;
    public static final int TDRuntimeErrorCodeRNFatalException = 3;
    public static final int TDErrorCodeBlankScreenCreatePageContainer = 4;
    public static final int TDErrorCodeEnvUpdate = 5;
}
