/*
 * Bridge-plugin helpers: the instance forwards text-mode changes from the Taro system binding to
 * TaroEnv, and two static utilities log a message and collect entities.
 */
package com.weltetia.app.mall.bundle.dongbridgeplugin;

import com.weltetia.common.UnLog;
import com.weltetia.service.entity.ServiceEntity;
import com.zenvevik.api.binding.TaroSystemInfoBinding;
import com.zenvevik.library.TaroEnv;

import java.util.ArrayList;

public final class DongBridgeHelper implements TaroSystemInfoBinding.TaroSystemCallback {

    @Override
    public void onChange(Object text) {
        TaroEnv.Companion.setTextMode(text);
    }

    /**
     * The third argument becomes the log tag and the first two are joined as the message, so ("a:
     * ", "b", "T") logs "a: b" under tag T.
     */
    public static void logMessage(String format, String tag, String value) {
        UnLog.d(value, new StringBuilder(format).append(tag).toString());
    }

    /**
     * Appends the given entity and returns a newly constructed ServiceEntity rather than the one
     * just added.
     */
    public static ServiceEntity addEntity(ArrayList arrayList, ServiceEntity serviceEntity) {
        arrayList.add(serviceEntity);
        return new ServiceEntity();
    }
}
