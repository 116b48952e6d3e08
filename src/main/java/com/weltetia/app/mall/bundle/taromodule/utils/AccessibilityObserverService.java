package com.weltetia.app.mall.bundle.taromodule.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.weltetia.common.accessibility.CheckAccessibilityService;
import com.weltetia.jdsdk.JdSdk;

/**
 * Started service that watches two secure accessibility settings and, after each change, reports
 * the recomputed on/off state to one static listener.
 */
public class AccessibilityObserverService extends Service {
    /**
     * Runs the delayed re-checks on the main thread; onDestroy clears every pending check through
     * this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public interface AccessibilityStateListener {
        void onAccessibilityStateChanged(boolean enabled);
    }
    
    private ContentObserver accessibilityObserver;
    /**
     * Static, so the listener stays set across service instances and is read only when a delayed
     * check fires; null means results are dropped.
     */
    private static AccessibilityStateListener stateListener;
    
    public static void setStateListener(AccessibilityStateListener listener) {
        stateListener = listener;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; use startService and stopService below.
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        setupContentObserver();
    }
    
    private void setupContentObserver() {
        accessibilityObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Routes the older callback into the Uri overload so both paths schedule the same
                // check.
                onChange(selfChange, null);
            }
            
            @Override
            public void onChange(boolean selfChange, Uri uri) {

                // Re-check after a short delay so the settings change has taken effect
                handler.postDelayed(() -> {
                    // Each change notification posts its own check, so one toggle that touches
                    // both settings can call the listener twice.
                    boolean isEnabled = isAccessibilityEnabled(AccessibilityObserverService.this);

                    if (getStateListener() != null) {
                        getStateListener().onAccessibilityStateChanged(isEnabled);
                    }
                }, 500);

            }
        };

        getContentResolver().registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
            false,
            accessibilityObserver
        );

        // The same observer also watches the global accessibility switch.
        getContentResolver().registerContentObserver(
            Settings.Secure.getUriFor("accessibility_enabled"),
            false,
            accessibilityObserver
        );
    }

    private static AccessibilityStateListener getStateListener(){
        return stateListener;
    }

    private static boolean isAccessibilityEnabled(AccessibilityObserverService service){
        return service.checkAccessibilityStatus();
    }

    private boolean checkAccessibilityStatus(){
        try{
            // Checks against the SDK's application context rather than this service; any exception
            // is reported as disabled.
            return CheckAccessibilityService.isEnableAccessibilityService(JdSdk.getInstance().getApplicationContext());
        }catch (Exception e){
            return false;
        }
    }
    
    @Override
    public void onDestroy() {
        // Drops checks still waiting, so the listener is not called after the service is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (accessibilityObserver != null) {
            getContentResolver().unregisterContentObserver(accessibilityObserver);
        }
    }
    
    public static void startService(Context context) {
        Intent intent = new Intent(context, AccessibilityObserverService.class);
        // Starting an already running service does not run onCreate again, so observers are
        // registered once per instance.
        context.startService(intent);
    }
    
    public static void stopService(Context context) {
        Intent intent = new Intent(context, AccessibilityObserverService.class);
        context.stopService(intent);
    }
}
