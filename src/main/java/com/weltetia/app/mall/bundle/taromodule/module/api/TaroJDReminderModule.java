/*
 * Four reminder calls: add, check, remove and a filtered listing. Each takes an option map and
 * answers through the promise it is handed.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDReminder" module: the user's local reminders. */
public interface TaroJDReminderModule {
    void addReminder(TaroMap.ReadableMap option, TaroPromise promise);

    void checkReminder(TaroMap.ReadableMap option, TaroPromise promise);

    void removeReminder(TaroMap.ReadableMap option, TaroPromise promise);

    void getAllRemindersByBusinessTypeAndTime(TaroMap.ReadableMap option, TaroPromise promise);
}
