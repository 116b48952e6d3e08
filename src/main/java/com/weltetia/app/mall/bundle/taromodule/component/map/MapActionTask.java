/*
 * Defers one of two UI actions as a Runnable, and the constructor that is used decides which. Both
 * constructors write into the same three Object fields, so a field's meaning depends on kind. run
 * casts each field back to the type its constructor stored.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map;

import com.weltetia.app.mall.bundle.taromodule.module.TaroJDShareModuleImpl;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.entity.ShareInfo;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

public final class MapActionTask implements Runnable {
    public final int kind;
    public final String name;
    public final Object context;
    public final Object data;
    public final Object promise;

    /**
     * For kind 0, context holds the event map, data holds the manager and promise holds the map
     * view.
     */
    public MapActionTask(String eventName, TaroMap.WritableMap map, MapViewManager manager, JDMapView mapView) {
        this.kind = 0;
        this.name = eventName;
        this.context = map;
        this.data = manager;
        this.promise = mapView;
    }

    /**
     * For kind 1, the fields hold the activity, share info and promise in that order.
     */
    public MapActionTask(BaseActivity baseActivity, ShareInfo shareInfo, TaroPromise promise, String name) {
        this.kind = 1;
        this.context = baseActivity;
        this.data = shareInfo;
        this.promise = promise;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MapViewManager) this.data).sendCustomEvent((JDMapView) this.promise, this.name, (TaroMap.WritableMap) this.context);
                return;
            // Only the two constructors set kind, so this branch always handles kind 1.
            default:
                TaroJDShareModuleImpl.showShareDialog((BaseActivity) this.context, (ShareInfo) this.data, (TaroPromise) this.promise, this.name);
        }
    }
}
