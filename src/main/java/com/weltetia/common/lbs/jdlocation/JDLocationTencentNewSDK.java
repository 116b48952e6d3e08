/*
 * Wraps one shared TencentLocationManager to serve two kinds of request: single or continuous
 * positioning through locationListener, and periodic interval positioning through
 * locationIntervalListener, which also runs a foreground notification. Each successful SDK
 * callback becomes a JDLocation carrying position, coordinate system, accuracy and request and
 * update times. That JDLocation is passed to the queued one-shot listeners, which are then
 * cleared, and to the optional location-changed and update listeners. In continuous mode, fixes
 * are collected in a history and the most accurate one is kept; the session ends when a fix meets
 * the accuracy threshold or when a countdown expires. While interval locating is active,
 * startLocation only queues listeners and stopLocation does nothing.
 */
package com.weltetia.common.lbs.jdlocation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.k;

import app.notice.ChannelUtils;
import app.notice.NotifyUtils;

import com.weltetia.common.lbs.R;
import com.weltetia.common.lbs.report.LBSReportManager;
import com.weltetia.common.lbs.utils.DeviceUtil;
import com.weltetia.common.lbs.utils.GlobalContext;
import com.weltetia.common.lbs.utils.HandlerThreadFactory;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

class JDLocationTencentNewSDK {
    /**
     * Most accurate fix of the current continuous session: the first fix sets it, and later fixes
     * replace it only under the rule in locationListener. stopLocation resets it to null.
     */
    private JDLocation bestLocation;
    /**
     * Ends a continuous session after getOt() seconds. It is cancelled early when a fix is
     * accurate enough.
     */
    private CountDownTimer locatingTimer;
    /**
     * Receives every fix and every error in interval mode. Each startIntervalLocation call
     * replaces it.
     */
    private JDLocationInnerListener innerIntervalListener;
    /**
     * Replaced on each startLocation call. At the end of a continuous session it receives the best
     * fix together with the history, but only when more than one fix was collected; interval fixes
     * also reach it.
     */
    private JDLocationUpdateInnerListener updateInnerListener;
    private JDLocationChangedInnerListener locationChangedInnerListener;
    /**
     * Set at the start of each request and copied into every JDLocation. Both modes write it, so
     * the most recent start of either mode decides the value reported.
     */
    private long requestTime;
    //进行连续定位时是否处于定位中
    private boolean isNewLocating = false;
    //是否处于间隔定位中
    private boolean isIntervalLocating = false;
    private NotificationManager notificationManager;
    private boolean isCreateChannel;
    /**
     * Thread created by the previous non-optimized startLocation call. It is kept so that the next
     * call can quit it.
     */
    private HandlerThread locationHandlerThread;
    public JDLocationTencentNewSDK() {
    }

    /**
     * Double-checked singleton: the fast path returns without locking once an instance exists. The
     * manager is built only from the first context passed in, and later contexts are ignored.
     */
    public static JDLocationTencentNewSDK getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (JDLocationTencentNewSDK.class) {
            // Assigned before the volatile instance is written, so any thread that gets the
            // instance from the unlocked fast path also sees manager already set.
            if (manager == null) {
                manager = TencentLocationManager.getInstance(context);
            }
            if (instance == null) {
                instance = new JDLocationTencentNewSDK();
            }
            return instance;
        }
    }

    private static volatile JDLocationTencentNewSDK instance;
    private static TencentLocationManager manager;
    /**
     * One-shot callers waiting for the next result. The copy-on-write list lets SDK callbacks
     * iterate it while other threads add to it.
     */
    private CopyOnWriteArrayList<JDLocationInnerListener> innerListenerList = new CopyOnWriteArrayList<>();
    /**
     * Every fix of the current continuous session, in arrival order. getLocationHistory serializes
     * it and stopLocation clears it.
     */
    private CopyOnWriteArrayList<JDLocation> locationHistoryList = new CopyOnWriteArrayList<>();

    /**
     * Notifies each queued listener, then empties the queue, so a later fix reaches only listeners
     * registered after this one. Fixes from both SDK listeners come through here, so an interval
     * fix also answers pending startLocation callers.
     */
    public void onInnerListenerSuccess(JDLocation location) {
        if (innerListenerList != null) {
            for (JDLocationInnerListener listener : innerListenerList) {
                listener.onSuccess(location);
            }
            innerListenerList.clear();
        }
    }

    /**
     * Same single-delivery rule as the success path: every queued listener gets the error once,
     * and then the queue is emptied.
     */
    public void onInnerListenerFail(JDLocationError error) {
        if (innerListenerList != null) {
            for (JDLocationInnerListener listener : innerListenerList) {
                listener.onFail(error);
            }
            innerListenerList.clear();
        }
    }
    public void stopIntervalLocation() {
        try {
            // Cleared first so that startLocation and stopLocation go back to normal behaviour
            // even if the SDK calls below throw.
            isIntervalLocating = false;
            manager.removeUpdates(locationIntervalListener);
            // Undoes the enableForegroundLocation call made in startIntervalLocation.
            manager.disableForegroundLocation(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isIntervalLocating() {
        return isIntervalLocating;
    }

    public void startIntervalLocation(long interval, boolean gpsFirst, JDLocationInnerListener innerListener) {

        try {
            // Gives the calling thread a Looper if it has none before the SDK calls run. Callbacks
            // are still delivered on the main looper.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // Removes the one-shot and continuous listener, so only locationIntervalListener keeps
            // receiving updates.
            manager.removeUpdates(locationListener);
            // Intervals under 1000 ms fall back to 2000 ms. For example, 500 becomes 2000, 1000
            // stays 1000 and 5000 stays 5000.
            long requestInterval = interval >= 1000 ? interval : 2000;
            this.innerIntervalListener = innerListener;
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setInterval(requestInterval)
                    .setRequestLevel(0)
                    .setAllowGPS(true)
                    .setGpsFirst(gpsFirst)
                    .setIndoorLocationMode(true);

            // Starts foreground location with notification id 100, using the notification from
            // buildNotification.
            manager.enableForegroundLocation(100, buildNotification());

            manager.requestLocationUpdates(request, locationIntervalListener, Looper.getMainLooper());
            requestTime = System.currentTimeMillis();
            // Set only after the request succeeds. If anything above throws, the flag stays false
            // and innerListener gets onFail with the exception message.
            isIntervalLocating = true;

        } catch (Exception e) {
            if (innerListener != null) {
                JDLocationError error = new JDLocationError();
                error.setMsg(e.getMessage());
                innerListener.onFail(error);
            }
            e.printStackTrace();
        }

    }

    /**
     * Ignores callbacks when no interval listener is set or the location is null. On success it
     * notifies, in order: the queued one-shot listeners, the location-changed listener, the update
     * listener, and finally the interval listener. Errors go only to the interval listener, not to
     * the queue.
     */
    private TencentLocationListener locationIntervalListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
            try {
                if (innerIntervalListener != null && tencentLocation != null) {
                    if (i == TencentLocation.ERROR_OK) {
                        JDLocation location = new JDLocation();
                        location.setLat(tencentLocation.getLatitude());
                        location.setLng(tencentLocation.getLongitude());
                        // Coordinate type 1 maps to "gcj"; any other value is reported as "wgs".
                        String coordType = tencentLocation.getCoordinateType() == 1 ? "gcj" : "wgs";
                        location.setCoord(coordType);
                        location.setProvider(tencentLocation.getProvider());
                        location.setAccuracy(tencentLocation.getAccuracy());
                        location.setAltitude(tencentLocation.getAltitude());
                        location.setType(0);
                        location.setRequestTime(requestTime);
                        location.setUpdateTime(System.currentTimeMillis());
                        location.setTencentLocation(tencentLocation);
                        location.setFrom("realtime");
                        onInnerListenerSuccess(location);
                        if (locationChangedInnerListener!=null){
                            locationChangedInnerListener.onLocationChanged(location);
                        }
                        if (updateInnerListener!=null){
                            updateInnerListener.onUpdate(location);
                        }
                        innerIntervalListener.onSuccess(location);
                    } else {
                        JDLocationError error = new JDLocationError();
                        error.setCode(i);
                        error.setMsg(s);
                        innerIntervalListener.onFail(error);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };

    /**
     * The listener is queued before the interval check, so during interval locating it is answered
     * by the next interval fix instead of by a new request.
     */
    public void startLocation(final JDLocationOption option, JDLocationInnerListener innerListener, JDLocationUpdateInnerListener updateInnerListener) {

        try {
            DeviceUtil.isLogable();

            if (innerListenerList != null) {
                innerListenerList.add(innerListener);
            }
            this.updateInnerListener = updateInnerListener;

            if (isIntervalLocating) {
                return;
            }

            // 开关动态指挥
            if (LBSReportManager.getInstance().getThreadSwitch() == 1) {
                // 开关打开
                if (DeviceUtil.isThreadOpt()) {
                    // 优化
                    try {
                        // Both the request and its callbacks run on the shared thread's looper. If
                        // posting throws, the exception is swallowed and the queued listeners are
                        // not told.
                        HandlerThreadFactory.getLocationThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtil.isLogable();
                                startTencentLocation(option, HandlerThreadFactory.getLocationThreadHandler().getLooper());
                            }
                        });
                    } catch (Exception e) {
                    }
                } else {
                    // 不优化，创建HandlerThread，(消息机制方式、调用接口，会有不同的回调接口)
                    // Each call registers the same listener on a new thread, so the previous call's thread is quit.
                    if (locationHandlerThread != null) {
                        locationHandlerThread.quitSafely();
                    }
                    HandlerThread handlerThread = new HandlerThread("locationHandlerThread");
                    locationHandlerThread = handlerThread;
                    handlerThread.start();

                    // The callback runs on the new thread. The single empty message below triggers
                    // exactly one request there.
                    Handler handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            if (handlerThread != null && handlerThread.getLooper() != null) {
                                startTencentLocation(option, handlerThread.getLooper());
                            }
                            return false;
                        }
                    });
                    handler.sendEmptyMessage(0);
                }
            } else {
                // 开关不打开，直接主线程处理
                startTencentLocation(option, Looper.getMainLooper());

                // 此处是主线程，上报主线程错误信息
                if (DeviceUtil.getExceptionHelper() != null && LBSReportManager.getInstance().getThreadSwitch() != 1) {
                    // Reports main-thread locating, with the current switch value in the message.
                    DeviceUtil.getExceptionHelper().reportLBSException("2", "location thread is main", "main_thread_location",
                            "ccf threadswitch = " + LBSReportManager.getInstance().getThreadSwitch());
                }
            }

        } catch (Exception e) {
            // Any failure while dispatching fails every queued listener, including the one added
            // by this call.
            JDLocationError error = new JDLocationError();
            error.setMsg(e.getMessage());
            onInnerListenerFail(error);
        }

    }

    /**
     * 处理请求腾讯定位
     *
     * @param looper
     */
    private void startTencentLocation(final JDLocationOption option, Looper looper) {

        // Requests updates every 2 seconds on the given looper, but only while the app is in the
        // foreground. Otherwise the queued listeners fail with code 104.
        try {

            DeviceUtil.isLogable();
            if (DeviceUtil.isAppForeground()) {
                DeviceUtil.isLogable();
                TencentLocationRequest request = TencentLocationRequest.create()
                        .setInterval(2000)
                        .setRequestLevel(0)
                        .setAllowGPS(true)
                        .setLocMode(10);
                DeviceUtil.isLogable();
                // A remote value of 1 adds the NetLocAccOptimize extra. The extra is skipped when
                // the request has no extras bundle.
                if (LBSReportManager.getInstance().isNetLocAccOptimize() == 1) {
                    if (request.getExtras() != null) {
                        request.getExtras().putBoolean("NetLocAccOptimize", true);
                    }
                }
                DeviceUtil.isLogable();
                manager.requestLocationUpdates(request, locationListener, looper);
                requestTime = System.currentTimeMillis();

                DeviceUtil.isLogable();

                //连续定位
                if (DeviceUtil.isContinuous() && !isNewLocating) {
                    isNewLocating = true;
                    int otCountdown = LBSReportManager.getInstance().getOt();
                    DeviceUtil.isLogable();

                    // For example, getOt() = 10 gives a 10000 ms countdown with 1000 ms ticks. The
                    // ticks do nothing, so only onFinish matters.
                    locatingTimer = new CountDownTimer(1000L * otCountdown, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            DeviceUtil.isLogable();
                            // Sends the best fix with its history only when at least two fixes
                            // arrived. The flag is cleared before stopLocation because
                            // stopLocation returns early while a continuous session is marked
                            // active.
                            if (bestLocation != null && locationHistoryList != null && locationHistoryList.size() > 1 && updateInnerListener != null) {
                                bestLocation.setExtData("update_list", getLocationHistory());
                                updateInnerListener.onUpdate(bestLocation);
                            }
                            isNewLocating = false;
                            stopLocation();
                        }
                    }.start();

                }
            } else {
                JDLocationError error = new JDLocationError();
                error.setCode(104);
                error.setMsg("应用不在前台");
                onInnerListenerFail(error);
            }

        } catch (Exception e) {
            JDLocationError error = new JDLocationError();
            error.setMsg(e.getMessage());
            onInnerListenerFail(error);
        }

    }

    /**
     * Does nothing during an active continuous session or while interval locating. Otherwise it
     * resets the best fix and the history and unregisters locationListener.
     */
    public void stopLocation() {
        try {
            DeviceUtil.isLogable();

            if (DeviceUtil.isContinuous() && isNewLocating) {
                return;
            }
            if (isIntervalLocating) {
                return;
            }
            bestLocation = null;
            if (locationHistoryList != null) {
                locationHistoryList.clear();
            }
            DeviceUtil.isLogable();
            manager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 腾讯定位监听
     */
    private TencentLocationListener locationListener = new TencentLocationListener() {

        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {

            // A null location is dropped silently, so no listener hears about it.
            if (location != null) {

                try {
                    if (error == TencentLocation.ERROR_OK) {

                        DeviceUtil.isLogable();

                        JDLocation jdLocation = new JDLocation();
                        jdLocation.setLat(location.getLatitude());
                        jdLocation.setLng(location.getLongitude());
                        //默认坐标系
                        String coordType = location.getCoordinateType() == 1 ? "gcj" : "wgs";
                        jdLocation.setCoord(coordType);
                        jdLocation.setProvider(location.getProvider());
                        jdLocation.setAccuracy(location.getAccuracy());
                        jdLocation.setAltitude(location.getAltitude());
                        jdLocation.setType(0);
                        jdLocation.setRequestTime(requestTime);
                        jdLocation.setUpdateTime(System.currentTimeMillis());
                        jdLocation.setTencentLocation(location);
                        jdLocation.setFrom("realtime");

                        // Continuous mode collects fixes until the accuracy threshold or the timer
                        // ends the session.
                        if (DeviceUtil.isContinuous()) {
                            if (locationHistoryList != null) {
                                locationHistoryList.add(jdLocation);
                            }
                            // The first fix answers the queued listeners right away; its history
                            // string holds only itself.
                            if (bestLocation == null) {
                                DeviceUtil.isLogable();

                                jdLocation.setExtData("update_list", getLocationHistory());
                                bestLocation = jdLocation;
                                onInnerListenerSuccess(jdLocation);

                                LBSReportManager.getInstance().reportM3Log(jdLocation);

                                if (locationChangedInnerListener != null) {
                                    locationChangedInnerListener.onLocationChanged(jdLocation);
                                }

                            } else {
                                DeviceUtil.isLogable();
                                // Replacement needs a nonzero real latitude and longitude and an
                                // accuracy above 0 and below the current best. For example, with
                                // best 30, a fix of 12 replaces it, while fixes of 0 or 40 do not.
                                if (jdLocation.getRealLat() != 0f && jdLocation.getRealLng() != 0f && jdLocation.getAccuracy() > 0f && jdLocation.getAccuracy() < bestLocation.getAccuracy()) {
                                    DeviceUtil.isLogable();
                                    bestLocation = jdLocation;
                                }
                            }
                            DeviceUtil.isLogable();
                            // Ends the session early. For example, with getAcc() = 50, a fix of 35
                            // cancels the timer, sends the best fix and stops. This check also
                            // applies to the first fix, and then the update is skipped because the
                            // history holds only one fix.
                            if (jdLocation.getAccuracy() <= LBSReportManager.getInstance().getAcc()) {
                                DeviceUtil.isLogable();
                                if (locatingTimer != null) {
                                    locatingTimer.cancel();
                                }
                                if (bestLocation != null && locationHistoryList != null && locationHistoryList.size() > 1 && updateInnerListener != null) {
                                    bestLocation.setExtData("update_list", getLocationHistory());
                                    updateInnerListener.onUpdate(bestLocation);
                                }
                                isNewLocating = false;
                                stopLocation();
                            }
                        } else {
                            // Non-continuous mode: each fix answers whichever listeners are queued
                            // at that moment, and updates keep arriving until stopLocation.
                            onInnerListenerSuccess(jdLocation);

                            LBSReportManager.getInstance().reportM3Log(jdLocation);

                            if (locationChangedInnerListener != null) {
                                locationChangedInnerListener.onLocationChanged(jdLocation);
                            }

                        }
                    } else {
                        // The SDK error code and reason are passed to every queued listener.
                        JDLocationError innerError = new JDLocationError();
                        innerError.setCode(error);
                        innerError.setMsg(reason);
                        onInnerListenerFail(innerError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onStatusUpdate(String provide, int status, String desc) {
            DeviceUtil.isLogable();

        }
    };

    public void setLocationChangedInnerListener(JDLocationChangedInnerListener handler) {
        locationChangedInnerListener = handler;
    }

    public void setUpdateInnerListenerNull() {
        this.updateInnerListener = null;
    }

    /**
     * On Android O and above, the channel is created once per instance, guarded by isCreateChannel
     * and keyed by the package name. Older versions use a plain builder. The same drawable serves
     * as both the small and the large icon.
     */
    private Notification buildNotification() {
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) GlobalContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String CHANNEL_ONE_ID = GlobalContext.getApplicationContext().getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = ChannelUtils.createChannel(CHANNEL_ONE_ID);
                k.d(notificationChannel);
                androidx.core.graphics.a_2.e(notificationChannel);
                androidx.core.graphics.b_2.d(notificationChannel);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = NotifyUtils.newBuilder(GlobalContext.getApplicationContext(), CHANNEL_ONE_ID);
        } else {
            Context context = GlobalContext.getApplicationContext();
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_locating)
                .setContentTitle("LBS服务")
                .setContentText("正在后台运行")
                .setLargeIcon(BitmapFactory.decodeResource(GlobalContext.getApplicationContext().getResources(), R.drawable.ic_locating))
                .setWhen(System.currentTimeMillis());

        return builder.build();

    }


    /**
     * Joins each history entry as lat_lng_updateTime_accuracy in the bracketed, comma-separated
     * format of Arrays.toString. For example, two fixes give "[31.2_121.4_t1_25.0,
     * 31.2_121.5_t2_12.0]". An empty history, or an exception while building the string, returns
     * "".
     */
    private String getLocationHistory() {
        String result = "";
        try {
            if (locationHistoryList != null && !locationHistoryList.isEmpty()) {
                String[] locations = new String[locationHistoryList.size()];
                for (int i = 0; i < locationHistoryList.size(); i++) {
                    JDLocation location = locationHistoryList.get(i);
                    String item = location.getLat() + "_" + location.getLng() + "_" + location.getUpdateTime() + "_" + location.getAccuracy();
                    locations[i] = item;
                }
                result = Arrays.toString(locations);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
