// Stand-in for the voice assistant SDK's callback (com.jd.wireless.sdk.intelligent.assistant): what the SDK tells
// about one recognition session.
package com.jd.wireless.sdk.intelligent.assistant;

public interface IntelligentAssistanceCallBack {
    /** 0 when the SDK is ready, an error code otherwise. */
    void initComplete(byte initState);

    void phoneticRecognitionStart();

    /** The current input volume. */
    void changVolum(byte db);

    void phoneticRecognitionResult(String text, boolean isEnd);

    void speechSynthesisStop(int errorCode);

    void speakStop();

    void recognitionError(byte errorCode);
}
