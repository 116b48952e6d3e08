/*
 * Turns view clicks and page resumes into tracking reports. On each activity or fragment resume,
 * pages implementing ISPMParamProvider send a PV through JDMtaUtils, and, when autoLogEnable is
 * "1", an "auto_page_view" report records the page's class name as currentPagePath. When enabled,
 * a main-thread click sends any SpmClickableNode params tagged on the view, then queues a
 * DelayedClickTask for 200 ms; a newer click or onSpmClick runs the pending task early. That task
 * sends an "auto_app_click" report with the view's details and the current page path. Shared state
 * sits on globalInstance, and most steps swallow any Throwable.
 */
package com.weltetia.app.mall.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.xbridge.XBridgeCallbackTask;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.R;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.tracker.IEventListener;
import com.weltetia.tracker.ISPMParamProvider;
import com.weltetia.tracker.SpmClickableNode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

/**
 * 事件监听器.
 */
@Keep
public class SPMMtaEventListener implements IEventListener {

    /**
     * The click report waiting to fire, or null. DelayedClickTask.run reports only while it is
     * still this value and then clears it, so each task reports at most once.
     */
    private volatile DelayedClickTask mRunnable;
    /**
     * Class name from the last page-view report, copied into each click report as page_path; empty
     * until the first such report.
     */
    private String currentPagePath = "";
    /**
     * Guards replacing the pending task in onCreateClickTask, which is reached only on the main
     * thread.
     */
    private final Object mCreateClickLock = new Object();
    /**
     * A separate object from mCreateClickLock, so the two synchronized blocks don't exclude each
     * other.
     */
    private final Object mSpmClickLock = new Object();

    public static void dispatchSpmClick(String spm, String key) {
        SPMMtaEventListener.onSpmClick(spm, key);
    }

    /**
     * Walks up the parents, prepending "/" plus each level's description, and stops at the
     * android.R.id.content view, at a parent that isn't a View, or on any Throwable. E.g. a
     * TextView with id title at index 2 of a LinearLayout at index 0 of the content view in
     * MainActivity gives "MainActivity/<content>/LinearLayout[0]/TextView[2]#title", where
     * <content> is the content view's own description.
     */
    private String getUniqueViewPath(View view) {
        if (view == null || !androidx.core.content.d.d("jdma", "viewPathEnable", "enable", "1")) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        while (view != null) {
            try {
                ViewParent parent = view.getParent();
                String vd = getViewDescription(view, parent);
                builder.insert(0, "/" + vd);
                // doc root
                if (view.getContext() != null
                        && view.getId() == android.R.id.content) {
                    // The context's class name goes in without a slash, and only after the content
                    // view's own description, so the path starts "MainActivity/<content>...".
                    String clsN = view.getContext().getClass().getSimpleName();
                    builder.insert(0, clsN);
                    break;
                }
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    break;
                }
            } catch (Throwable t) {
                break;
            }
        }
        return "" + builder.toString();
    }

    /**
     * Builds the class simple name, then "(pos:N)" with the adapter position under a RecyclerView
     * or "[i]" with the child index under another ViewGroup, then "#entryName" when the view has
     * an id. E.g. a CardView with id card at adapter position 3 gives "CardView(pos:3)#card".
     */
    private String getViewDescription(View view, ViewParent parent) {
        if (view == null || parent == null || !androidx.core.content.d.d("jdma", "viewPathEnable", "enable", "1")) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(view.getClass().getSimpleName());
            if (parent instanceof RecyclerView) {
                int pos = ((RecyclerView) parent).getChildAdapterPosition(view);
                sb.append("(pos:").append(pos).append(")");
            } else if (parent instanceof ViewGroup) {
                int index = ((ViewGroup) parent).indexOfChild(view);
                sb.append("[").append(index).append("]");
            }

            if (view.getId() != View.NO_ID) {
                // Ids with no resource entry, such as generated ones, make this throw
                // Resources.NotFoundException; the catch keeps what was built so far, without the
                // # part.
                String id = view.getResources().getResourceEntryName(view.getId());
                sb.append("#").append(id);
            }
        } catch (Throwable t) {
        }

        return sb.toString();
    }

    /**
     * Delays the click report by 200 ms so that an onSpmClick arriving in that window can attach
     * its spm and biz type before the report is sent.
     */
    private static void onCreateClickTask(View view) {
        if (!androidx.core.content.d.d("jdma", "playbackCaptureEnable", "enable", "1")) {
            return;
        }
        try {
            String autoLogEnable = JDMobileConfig.getInstance().getConfig("jdma", "autoLogEnable", "enable");
            if (!"1".equals(autoLogEnable)) {
                return;
            }
            synchronized (globalInstance.mCreateClickLock) {
                // The pending task is unposted and run now, while mRunnable still points at it, so
                // it passes its identity check and reports, clearing mRunnable before the new task
                // takes its place.
                if (globalInstance.mRunnable != null) {
                    globalInstance.mHandler.removeCallbacks(globalInstance.mRunnable);
                    globalInstance.mRunnable.run();
                }
                globalInstance.mRunnable = new DelayedClickTask(globalInstance, view);
                globalInstance.mHandler.postDelayed(globalInstance.mRunnable,200L);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Null or empty spm is ignored; with no pending click task the values are dropped.
     */
    public static void onSpmClick(String spm, String key) {
        if (!androidx.core.content.d.d("jdma", "playbackCaptureEnable", "enable", "1")) {
            return;
        }
        try {
            if (TextUtils.isEmpty(spm)) {
                return;
            }
            // Off the main thread, only an XBridgeCallbackTask built from the values is posted to
            // the main handler; the pending task is left untouched here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (globalInstance != null) {
                    globalInstance.mHandler.post(new XBridgeCallbackTask(spm, key));
                }
                return;
            }
            synchronized (globalInstance.mSpmClickLock) {
                if (globalInstance.mRunnable != null) {
                    globalInstance.mHandler.removeCallbacks(globalInstance.mRunnable);
                    globalInstance.mRunnable.spm = spm;
                    globalInstance.mRunnable.bizType = key;
                    globalInstance.mRunnable.run();
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Sends bizId 549 with text, element type and page path, plus, when viewPathEnable is "1", the
     * view path, spm, biz type, centre point and descriptions. A null view still sends the report
     * with an empty ext map.
     */
    private void reportDraganClick(View view, String spm, String key) {
        try {
            String autoLogEnable = JDMobileConfig.getInstance().getConfig("jdma", "autoLogEnable", "enable");
            if (!"1".equals(autoLogEnable)) {
                return;
            }
            BizMonitorParam bizMonitorParam = new BizMonitorParam();
            bizMonitorParam.bizId = "549";
            bizMonitorParam.eventName = "auto_app_click";
            HashMap<String, String> extParam = new HashMap<>();
            if (null != view) {
                String text = "";
                String elementType = "custom";
                // Button is tested before TextView because Button extends TextView; an ImageView
                // or other view keeps empty text.
                if (view instanceof Button) {
                    text = String.valueOf(((Button) view).getText());
                    elementType = "Button";
                } else if (view instanceof TextView) {
                    text = String.valueOf(((TextView) view).getText());
                    elementType = "TextView";
                } else if (view instanceof ImageView) {
                    elementType = "ImageView";
                }
                extParam.put("text", text);
                extParam.put("element_type", elementType);
                extParam.put("page_path", currentPagePath);
                if ("1".equals(JDMobileConfig.getInstance().getConfig("jdma", "viewPathEnable", "enable"))) {
                    extParam.put("pv_sid", String.valueOf(JDMaInterface.getOpen_count()));
                    extParam.put("xpath", getUniqueViewPath(view));
                    extParam.put("spm", spm);
                    extParam.put("biz_type", key);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Centre point in screen pixels as float strings, e.g. location (100, 300)
                    // with size 200x50 gives x "200.0" and y "325.0".
                    extParam.put("x", "" + (location[0] + view.getWidth()/2f));
                    extParam.put("y", "" + (location[1] + view.getHeight()/2f));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        extParam.put("name", String.valueOf(view.getAccessibilityClassName()));
                    }
                    extParam.put("desc", String.valueOf(view.getContentDescription()));
                }
            }

            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplication(),
                    bizMonitorParam, extParam);
        } catch (Throwable t) {
        }
    }

    /**
     * Sends bizId 548 with the page's fully qualified class name, which also becomes
     * currentPagePath; a null page sends no page_path and leaves currentPagePath as it was.
     */
    private <T> void reportDraganPv(T fragment) {
        try {
            String autoLogEnable = JDMobileConfig.getInstance().getConfig("jdma", "autoLogEnable", "enable");
            if (!"1".equals(autoLogEnable)) {
                return;
            }
            BizMonitorParam bizMonitorParam = new BizMonitorParam();
            bizMonitorParam.bizId = "548";
            bizMonitorParam.eventName = "auto_page_view";
            HashMap<String, String> extParam = new HashMap<>();
            if (null != fragment) {
                String hashCode = String.valueOf(System.identityHashCode(fragment));
                currentPagePath = fragment.getClass().getName();
                extParam.put("page_path", currentPagePath);
            }

            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplication(),
                    bizMonitorParam, extParam);
        } catch (Throwable t) {
        }
    }

    /**
     * Holds its listener and view weakly, so a queued task keeps neither alive; if either is gone
     * when it runs, nothing is sent.
     */
    public static final class DelayedClickTask implements Runnable {

        public final WeakReference listenerRef;
        public final WeakReference viewRef;
        public String spm = "";
        public String bizType = "";

        public DelayedClickTask(SPMMtaEventListener listener, View view) {
            listenerRef = new WeakReference(listener);
            viewRef = new WeakReference(view);
        }

        @Override
        public final void run() {
            try {
                SPMMtaEventListener listener = (SPMMtaEventListener) listenerRef.get();
                View view = (View) viewRef.get();
                if (listener == null || view == null) {
                    return;
                }
                // A task that already ran, having cleared mRunnable, does nothing here, so it
                // can't report twice.
                if (listener.mRunnable != this) {
                    return;
                }
                listener.reportDraganClick(view, this.spm, this.bizType);
                listener.mRunnable = null;
            } catch (Throwable e) { }
        }

    }

    private static final String TAG = "SPMMtaEventListener";

    public static SPMMtaEventListener globalInstance = new SPMMtaEventListener();

    /**
     * Bound to the main looper, so posted tasks run on the main thread whichever thread created
     * the instance.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Click params come from the node's click-param callback when it has one, otherwise from the
     * node itself, and are sent only if non-null; the delayed report is scheduled for every
     * main-thread click, tagged or not.
     */
    @Override
    public void onViewClick(View view) {
        try {
            // Dropping off-main-thread calls also keeps onCreateClickTask on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper() || view == null) {
                return;
            }
            if (view.getTag(R.id.key_data_click_param) != null) {
                Object tag = view.getTag(R.id.key_data_click_param);
                if (tag instanceof SpmClickableNode) {
                    SpmClickableNode node = (SpmClickableNode) tag;
                    HashMap<String, String> extParam = new HashMap<>();
                    ClickInterfaceParam mClickInterfaceParam = null;
                    if (node.getClickParamCallback() != null) {
                        mClickInterfaceParam = node.getClickParamCallback().getClickInterfaceParam();
                        if (node.getClickParamCallback().getExtMap() != null) {
                            extParam.putAll(node.getClickParamCallback().getExtMap());
                        }
                    } else {
                        mClickInterfaceParam = node.getClickParam();
                        if (node.getExt() != null) {
                            extParam.putAll(node.getExt());
                        }
                    }
                    if (mClickInterfaceParam != null) {
                        JDMtaUtils.sendSPMClickDataAuto(JdSdk.getInstance().getApplicationContext(), mClickInterfaceParam,
                                extParam);
                    }
                }
            }
            onCreateClickTask(view);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onFragmentResume(Fragment fragment) {
        reportPVParam(fragment);
        reportDraganPv(fragment);
    }

    @Override
    public void onFragmentPause(Fragment fragment) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        reportPVParam(activity);
        reportDraganPv(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Only ISPMParamProvider pages send a PV, with a copy of their ext map (or null) and the
     * page's identity hash as a decimal string; exceptions here are not caught.
     */
    public <T> void reportPVParam(T fragment) {
        if (fragment instanceof ISPMParamProvider) {
            ISPMParamProvider spmParamProvider = (ISPMParamProvider) fragment;
            PvInterfaceParam pvInterfaceParam = spmParamProvider.getPvInterfaceParam();
            Map<String, String> pvParams = spmParamProvider.getExtParam();
            Map<String, String> pvParamsCopy = null;
            if (pvParams != null) {
                pvParamsCopy = new HashMap<>(pvParams);
            }
            String hashCode = String.valueOf(System.identityHashCode(fragment));
            JDMtaUtils.sendSPMPvDataAuto(JdSdk.getInstance().getApplicationContext(), fragment, pvInterfaceParam,
                    pvParamsCopy, hashCode);
        }
    }
}
