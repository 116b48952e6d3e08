/*
 * Stand-in for the web kernel's render (child) process service. The kernel is not part of this
 * build, so the service binds nothing.
 */
package com.weltetia.web.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DongChildProcessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
