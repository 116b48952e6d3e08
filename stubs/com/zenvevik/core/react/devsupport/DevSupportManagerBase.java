// Stands in for the bundled script engine's internal DevSupportManagerBase whose member(s) merged lambda(s)
// androidx.room.j/u_2 and the Taro RunnableDispatcher name; nothing in the app creates those cases.
package com.zenvevik.core.react.devsupport;

import com.zenvevik.core.react.devsupport.interfaces.PackagerStatusCallback;

public class DevSupportManagerBase {
    public static void a(DevSupportManagerBase manager) {
    }

    public static void notifyPackagerStatus(DevSupportManagerBase manager, PackagerStatusCallback callback) {
    }

    /** Shows a Java error on the dev screen: there is no dev support UI in this build, so nothing shows. */
    public static void showJavaError(DevSupportManagerBase manager, Exception e) {
    }
}
