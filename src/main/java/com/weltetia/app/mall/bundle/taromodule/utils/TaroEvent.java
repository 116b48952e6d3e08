package com.weltetia.app.mall.bundle.taromodule.utils;

import android.os.Bundle;

import com.weltetia.cleanmvp.common.BaseEvent;

/** A message for Taro pages on the event bus: its event name as the type, its "params" in the bundle. */
public class TaroEvent extends BaseEvent {

    public TaroEvent(String type, Bundle bundle) {
        super(type, bundle);
    }
}
