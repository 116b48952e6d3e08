package com.weltetia.app.mall.bundle.voicebridge;

import com.jd.wireless.sdk.intelligent.assistant.IntelligentAssistanceCallBack;

/** The voice assistant the voice plugin gives: one recognition session at a time for a business number. */
public interface IIntelligentAssistance {
    void init(String businessNum, IntelligentAssistanceCallBack callBack);

    void start();

    void stop();

    void cancel();

    void destoryAssistanceCallBack();
}
