/*
 * Defers either sending a share or saving an image, with the constructor fixing the kind. The same
 * four fields are reused, so their meaning depends on which constructor ran.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import android.content.Context;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.web.util.SaveImageUtils;
import com.zenvevik.api.bridge.TaroPromise;

public final class ShareTask implements Runnable {
        public final int kind;
        public final String name;
        public final Object activity;
        public final Object info;
        public final Object promise;

        /**
         * Kind 0 stores the activity, share info, promise and name in matching fields.
         */
        public ShareTask(BaseActivity baseActivity, ShareInfo shareInfo, TaroPromise promise, String name) {
            this.kind = 0;
            this.activity = baseActivity;
            this.info = shareInfo;
            this.promise = promise;
            this.name = name;
        }

        /**
         * Kind 1 stores the image URL in name, the path in activity, the context in info and the
         * save callback in promise.
         */
        public ShareTask(String imageUrl, String path, Context context, SaveImageUtils.SaveImageCallback callback) {
            this.kind = 1;
            this.name = imageUrl;
            this.activity = path;
            this.info = context;
            this.promise = callback;
        }

        @Override
        public final void run() {
            switch (this.kind) {
                case 0:
                    TaroJDShareModuleImpl.sendShare((BaseActivity) this.activity, (ShareInfo) this.info, (TaroPromise) this.promise, this.name);
                    return;
                // Only the constructors set kind, so this branch always handles kind 1.
                default:
                    SaveImageUtils.runSaveImage(this.name, (String) this.activity, (Context) this.info, (SaveImageUtils.SaveImageCallback) this.promise);
            }
        }
}
