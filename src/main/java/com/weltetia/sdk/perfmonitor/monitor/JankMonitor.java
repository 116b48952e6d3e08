/*
 * Measures how smoothly the main thread runs on each page. A Choreographer frame callback times
 * the gap between frames, while a repeating task on the work thread samples the main thread's
 * stack into a shared map of limited size. A gap longer than bigJankTime is handed to the
 * PerfWriter handler, which collects the samples taken inside the gap into a JSON record. When
 * drop-frame collection is on, runs of slow frames are grouped into FPS events. startPage resets
 * per-page state, onPageLeave stamps the stop time, and reportJankData turns the counts, records
 * and events into a string map for dispatchReport.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.prilevel.PrileVelConfig;
import app.prilevel.PrileVelFlags;
import app.prilevel.PageStackTracker;
import app.perf.PerfWriter;
import app.perf.ScrollState;
import perf.StackSample;
import appcontext.AppContextProvider;
import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.sdk.perfmonitor.IExtendModuleInfo;
import com.weltetia.sdk.perfmonitor.IJankCustomInfo;
import com.weltetia.sdk.perfmonitor.PerfMonitor;
import com.weltetia.wireless.jdsdk.perfmonitor.entity.MemEntity;
import launch.monitor.JankConfig;
import perfcontext.ExtendInfoHolder;
import perfcontext.MonitorContext;
import perfdata.CpuMemSnapshot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.entity.StategyEntity;

public class JankMonitor extends BaseMonitor<JankConfig> {

    /**
     * reportFpsDetail sends its second payload only when this is "2"; restoreFromMap is the only
     * place that sets it, and resetState puts it back to "0".
     */
    private String platformType = "0";
    /**
     * These five strings are filled by restoreFromMap and copied as they are into the payload
     * built by reportFpsDetail; resetState empties them for each new page.
     */
    private String cpuFps;
    private String lstuckCount;
    private String cstuckCount;
    private String bstuckCount;
    private String pageName;

    /**
     * Upper bound on the entries in stackSamples; a configured 0 is replaced by 30 in the
     * constructor.
     */
    private int stackMaxSize = 30;
    /**
     * Measured in units of 1024 characters: with 500, bigJankStacks.toString() may reach 512000
     * characters before every record's stack array is blanked in reportJankData.
     */
    private int stackListLength = 500;
    /**
     * A frame gap in milliseconds longer than this is reported as a big jank.
     */
    private long bigJankTime;
    /**
     * Delay in milliseconds between two main-thread stack samples.
     */
    private long samplingInterval;
    /**
     * Wall-clock time of the last frame callback; 0 means there is no previous frame, so the next
     * frame is not timed.
     */
    private long lastFrameTime;
    /**
     * Frames counted since the page started, used to compute the page's average frame rate.
     */
    private long frameCount;
    /**
     * Increased only for janks that matched at least one stack sample.
     */
    private int bigJankCount;
    /**
     * Filled by reportJank on the PerfWriter handler thread and read by reportJankData.
     */
    private List<JSONObject> bigJankStacks = new ArrayList<JSONObject>();
    /**
     * Drop-frame events; recordFpsInfo keeps at most dropEventCount of them by removing the oldest
     * first.
     */
    private List<JSONObject> fpsInfos = new ArrayList<>();

    /**
     * True while the sampling loop is meant to run; samplingTask posts itself again only while
     * this is set.
     */
    private AtomicBoolean scheduled = new AtomicBoolean(false);
    private Thread mainThread;
    /**
     * Runs samplingTask on the looper of BaseMonitor.workThread, so stack capture stays off the
     * main thread.
     */
    Handler workHandler;

    /**
     * Set when a page is left, so the next onPageVisible starts tracking a new page.
     */
    private boolean pendingPageStart = false;
    /**
     * Held weakly so the monitor does not keep a finished Activity alive; addExtraInfo reads
     * custom info from it.
     */
    private WeakReference<Activity> pageRef;

    private Choreographer.FrameCallback frameCallback;
    /**
     * Set only when colDropFrame is 1; this gates the onFrame drop tracking.
     */
    boolean dropFrameEnabled = false;
    /**
     * Estimated number of frames lost in the current run of slow frames.
     */
    long totalDroppedFrames = 0;

    /**
     * Number of normal frames counted before a drop run is closed and either recorded or
     * discarded.
     */
    long frameNormalCount = 3;
    /**
     * Longest frame gap seen in the current drop run.
     */
    long maxDiffMs = 0;

    int refreshRate = 60;

    /**
     * Both times come from elapsedRealtime, so the page duration is unaffected by changes to the
     * wall clock.
     */
    long pageStartTime;
    long pageStopTime;

    /**
     * 获取刷新率值
     * @param context
     * @return
     */
    private int getRefreshRate(Context context) {
        // Casts the float rate down, so 59.94 Hz becomes 59; a missing WindowManager or any
        // exception yields 60.
        try {
            WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowService == null) {
                return 60;
            }
            Display display = windowService.getDefaultDisplay();
            float rate = display.getRefreshRate();
            return (int) rate;
        } catch (Exception e) {
            return 60;
        }
    }

    @Override
    public void onPageLeave() {
        super.onPageLeave();
        // reportJankData needs this stop time, and setting pendingPageStart makes the next
        // onPageVisible begin a fresh page.
        pageStopTime = SystemClock.elapsedRealtime();
        pendingPageStart = true;
    }

    /**
     * Starts from built-in defaults and overrides them from the strategy entity when its ret is
     * "1" and param is non-empty. An exception during parsing stops at that point and keeps the
     * fields set so far. Derived timing values are then computed from the refresh rate, and a
     * self-reposting frame callback is built.
     */
    public JankMonitor(Context context, MonitorContext callbacks) {
        super(callbacks);
        JankConfig jankConfig = new JankConfig();
        jankConfig.bigJankTime = 3000;
        jankConfig.samplingFrequency = 100;
        jankConfig.stackMaxSize = 30;
        jankConfig.stackListLength = 500;
        jankConfig.colDropFrame = 0;
        jankConfig.dropEventCount = 10;
        jankConfig.dropContinueTime = 700;
        jankConfig.dropContinueCount = 5;
        jankConfig.lowRatio = 0.5f;
        jankConfig.frameJumpRatio = 2;
        jankConfig.frameNormalCount = 3;
        StategyEntity entity = JDReportInterface.getEntity(context.getApplicationContext(), "11", "8");
        if (entity != null) {
            if (PrileVelFlags.enabled) {
            }
            String param = entity.param;
            try {
                // Any failure to parse the JSON or read a field jumps to the catch, leaving the
                // later fields at their defaults.
                if (!TextUtils.isEmpty(param) && "1".equals(entity.ret)) {
                    JSONObject jsonObject = new JSONObject(entity.param);
                    if (PrileVelConfig.enabled) {
                        jsonObject.toString();
                    }
                    // getString throws when "type" is absent, which skips all later overrides.
                    jankConfig.enabled = "1".equals(jsonObject.getString("type"));
                    /*
                     * rows        : rowCount,
                     * lStuckThreshold : lStuckThreshold,
                     * cStuckThreshold : cStuckThreshold
                     * */
                    //todo 暂时不用
                    if (jsonObject.has("rows")) {
                        int rowCountInfo = jsonObject.getInt("rows");
                    }
                    if (jsonObject.has("lStuckThreshold")) {
                        int lStuckThreshold = jsonObject.getInt("lStuckThreshold");
                    }
                    if (jsonObject.has("cStuckThreshold")) {
                        int cStuckThreshold = jsonObject.getInt("cStuckThreshold");
                    }
                    if (jsonObject.has("criticalBlockTime")) {
                        int criticalBlockTime = jsonObject.getInt("criticalBlockTime");
                    }
                    if (jsonObject.has("majorBlockTime")) {
                        int majorBlockTime = jsonObject.getInt("majorBlockTime");
                    }

                    if (jsonObject.has("bigJankTime")) {
                        jankConfig.bigJankTime = jsonObject.optInt("bigJankTime", 3000);

                    }
                    if (jsonObject.has("samplingFrequency")) {
                        jankConfig.samplingFrequency = jsonObject.getInt("samplingFrequency");

                    }
                    if (jsonObject.has("isReportAllStack")) {
                        int isReportAllStack = jsonObject.getInt("isReportAllStack");
                    }
                    // optInt falls back to 30 when the key is missing; an explicit 0 is replaced
                    // by 30 after parsing.
                    jankConfig.stackMaxSize = jsonObject.optInt("stackMaxSize", 30);

                    int newJankStackCollect = jsonObject.optInt("newJankStack", 1);
                    int collectFrameInfo = jsonObject.optInt("metricCollect", 0);
                    jankConfig.stackListLength = jsonObject.optInt("stackListLength", 500);
                    jankConfig.colDropFrame = jsonObject.optInt("colDropFrame", 0);
                    int frameJump = jsonObject.optInt("frameJump", 25);
                    jankConfig.dropEventCount = jsonObject.optInt("dropEventCount", 10);
                    jankConfig.dropContinueTime = jsonObject.optInt("dropContinueTime", 700);
                    jankConfig.dropContinueCount = jsonObject.optInt("dropContinueCount", 5);
                    jankConfig.frameNormalCount = jsonObject.optInt("frameNormalCount", 3);
                    // The ratio is read as a string and parsed; a non-numeric value throws
                    // NumberFormatException, and the catch stops parsing here.
                    jankConfig.frameJumpRatio = Float.parseFloat(jsonObject.optString("frameJumpRatio", "2.0"));
                    jankConfig.lowRatio = Float.parseFloat(jsonObject.optString("lowRatio", "0.5"));
                    int onlyJankH5Path = jsonObject.optInt("onlyJankH5Path", 0);
                    // Builds a map of sub-module names whose "switch" is "1", with each name as
                    // both key and value; an empty object leaves module unchanged.
                    if (jsonObject.has("module")) {
                        JSONObject moduleInfo = jsonObject.getJSONObject("module");
                        if (moduleInfo.length() > 0) {
                            jankConfig.module = new ArrayMap<>();
                            Iterator<String> iterator = moduleInfo.keys();
                            while (iterator.hasNext()) {
                                String str = iterator.next();
                                JSONObject subModuleInfo = moduleInfo.getJSONObject(str);
                                if ("1".equals(subModuleInfo.getString("switch"))) {
                                    jankConfig.module.put(str, str);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        // The working fields are copied from the final config, so values parsed before a failure
        // still take effect.
        super.config = jankConfig;
        bigJankTime = jankConfig.bigJankTime;
        samplingInterval = jankConfig.samplingFrequency;
        stackMaxSize = jankConfig.stackMaxSize;
        stackListLength = jankConfig.stackListLength;
        if (stackMaxSize == 0) {
            stackMaxSize = 30;
        }
        dropContinueTime = jankConfig.dropContinueTime;
        dropContinueCount = jankConfig.dropContinueCount;
        lowRatio = jankConfig.lowRatio;
        dropEventCount = jankConfig.dropEventCount;
        frameNormalCount = jankConfig.frameNormalCount;
        dropFrameEnabled = (jankConfig.colDropFrame == 1);
        float ratio = jankConfig.frameJumpRatio;
        refreshRate = getRefreshRate(context);
        if (refreshRate == 0) {
            refreshRate = 60;
        }
        // Integer division: 60 Hz gives 16 ms and 120 Hz gives 8 ms; only a rate above 1000 yields
        // 0, which falls back to 16.
        frameInterval = 1000 / refreshRate;
        if (frameInterval == 0) {
            frameInterval = 16;
        }
        // With ratio 2.0 and a 16 ms interval, frameJump is 32 ms, and lowFpsThreshold at 60 Hz
        // with lowRatio 0.5 is 30.
        frameJump = (int) (ratio * frameInterval);
        lowFpsThreshold = (int) (lowRatio * refreshRate);
        mainThread = Looper.getMainLooper().getThread();
        workHandler = new Handler(BaseMonitor.workThread.getLooper());
        // Posts itself again at the end of each call, so it runs once per frame until release
        // removes it. It times frames with currentTimeMillis rather than frameTimeNanos.
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {

                frameCount++;
                if (lastFrameTime != 0) {
                    long now = System.currentTimeMillis();
                    long diff = now - lastFrameTime;
                    // With bigJankTime 3000, a 3500 ms gap dispatches a jank of duration 3500.
                    // dispatchJank reads lastFrameTime before it is updated below, so the search
                    // window starts at the previous frame.
                    if (diff > bigJankTime) {
                        dispatchJank(JankMonitor.this, now, "bigJank", diff);
                    }
                    if (dropFrameEnabled) {
                        try {
                            onFrame(diff, now);
                        } catch (Exception e) {
                        }

                    }
                }
                // Updated after the checks, so the next gap is measured from the end of this
                // callback's work.
                lastFrameTime = System.currentTimeMillis();
                Choreographer.getInstance().postFrameCallback(this);
            }
        };
    }

    public boolean isEnabled() {
        if (config == null) return false;
        return ((JankConfig) config).enabled;
    }

    public void onPageVisible(@NonNull Activity activity) {
        // Only a page left earlier through onPageLeave is restarted here; the flag is cleared so
        // repeated visibility calls do not restart it again.
        if (pendingPageStart) {
            startPage(activity);
            pendingPageStart = false;
        }
    }

    static long backlinkStartTime;

    /**
     * The first non-zero start wins; later calls are ignored while a value is held.
     */
    public static void setBacklinkStart(long start) {
        if (backlinkStartTime == 0) {
            backlinkStartTime = start;
        }
    }

    /**
     * Chooses whether reportJank writes backlink_diff or cold_start_diff.
     */
    static boolean isBacklink;

    public static void setBacklink(boolean backlink) {
        isBacklink = backlink;
    }

    /**
     * Cached from PerformanceReporter on first use; while it stays 0 it is fetched again on the
     * next jank.
     */
    long homeFinishTime;

    public void reportJankData() {
        // Reports only when both start and stop are stamped and the page lasted at least 1000 ms;
        // shorter pages are dropped.
        if (pageStartTime != 0) {
            if (pageStopTime != 0) {
                long pageDuration = pageStopTime - pageStartTime;
                if (pageDuration < 1000) {
                    return;
                }
                int size = bigJankStacks.size();
                int fpsSize = 0;
                // For example, 1800 frames over 31000 ms gives 58; the value is then capped at
                // refreshRate, and frameCount restarts at 0.
                int fpsRatio = (int) (1000 * frameCount / pageDuration);
                frameCount = 0;

                HashMap<String, String> HashMap = AppContextProvider.createMap("chId", "8");
                JSONObject json = new JSONObject();
                try {
                    int finalRatio = Math.min(fpsRatio, refreshRate);
                    json.put("avg", String.valueOf(finalRatio));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap.put("cpuFps", json.toString());
                HashMap.put("bstuckCount", String.valueOf(bigJankCount));
                HashMap.put("duration", "" + pageDuration);
                //刷新率字段
                HashMap.put("refresh_rate", "" + refreshRate);

                try {
                    int bigJankInfo = 0;
                    if (size > 0) {
                        String bigJankInfos = bigJankStacks.toString();
                        int length = bigJankInfos.length();
                        // Compares the character length of all records against stackListLength
                        // kilobytes of characters.
                        boolean oversize = length > stackListLength * 1024;

                        JSONArray tempListInfoArry = new JSONArray();
                        for (int i = 0; i < bigJankStacks.size(); i++) {
                            JSONObject tempObj = bigJankStacks.get(i);
                            // When oversize, every record keeps its metrics, but its stackArray is
                            // replaced by an empty array.
                            if (tempObj != null && oversize) {
                                tempObj.put("stackArray", new JSONArray());
                            }
                            tempListInfoArry.put(tempObj);
                        }
                        bigJankInfo = 1;
                        HashMap.put("bstuckInfo2", tempListInfoArry.toString());
                    }
                    fpsSize = 0;
                    if (fpsInfos.size() > 0) {
                        // Sends at most the first 50 drop events.
                        int size1 = Math.min(fpsInfos.size(), 50);
                        JSONArray tempListInfoArry = new JSONArray();
                        for (int i = 0; i < size1; i++) {
                            tempListInfoArry.put(fpsInfos.get(i));
                        }
                        fpsSize = 1;
                        HashMap.put("fpsInfo", tempListInfoArry.toString());
                    }
                    // H5 path and page path are attached only when jank or drop-frame data is
                    // included.
                    if (bigJankInfo != 0 || fpsSize != 0) {
                        addH5Info(HashMap);
                    }
                } catch (Exception e) {
                }
                addExtraInfo(HashMap);
                HashMap.put("subPageName", ExtendInfoHolder.instance.getPageName());
                dispatchReport(HashMap);
                String dump = new JSONObject(HashMap).toString();
                if (PrileVelFlags.enabled) {
                }
                // Sends the separate FPS detail payload, which applies only when platformType is
                // "2".
                reportFpsDetail(pageDuration);
            }
        }
    }

    /**
     * Copies the restored strings into locals before calling finishPage, then sends them as a
     * BUSINESS report together with the page duration.
     */
    private void reportFpsDetail(long duration) {
        if ("2".equals(platformType)) {
            HashMap<String, String> payload = new HashMap<>();
            JSONObject cpuObj = new JSONObject();
            payload.put("chId", "8");
            String cpuFps = this.cpuFps;
            String lstuckCount = this.lstuckCount;
            String cstuckCount = this.cstuckCount;
            String bstuckCount = this.bstuckCount;
            String platformType = this.platformType;
            String reportType = LaunchMonitor.ReportType.BUSINESS.getName();
            finishPage(pageName);
            try {
                cpuObj.put("avg", cpuFps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payload.put("cpuFps", cpuObj.toString());
            payload.put("lstuckCount", lstuckCount);
            payload.put("cstuckCount", cstuckCount);
            payload.put("bstuckCount", bstuckCount);
            payload.put("platformType", platformType);
            payload.put("rtype", reportType);
            payload.put("duration", String.valueOf(duration));
            dispatchReport(payload);
        }
    }

    /**
     * A null map is ignored; a key missing from the map sets its field to null.
     */
    public void restoreFromMap(HashMap<String, String> extraData) {
        if (extraData == null) {
            return;
        }
        this.cpuFps = extraData.get("cpuFps");
        platformType = extraData.get("platformType");
        lstuckCount = extraData.get("lstuckCount");
        cstuckCount = extraData.get("cstuckCount");
        bstuckCount = extraData.get("bstuckCount");
        this.pageName = extraData.get("pageName");
    }

    // 保存了采样的stack
    private static final LinkedHashMap<Long, StackSample> stackSamples = new LinkedHashMap<>();


    public void addExtraInfo(HashMap<String, String> hashMap) {
        // Applies only when the page is still alive and implements IJankCustomInfo; a null or
        // empty custom map adds nothing.
        if (pageRef != null && pageRef.get() != null && pageRef.get() instanceof IJankCustomInfo) {
            JSONObject extraInfo = new JSONObject();
            Map<String, String> jankCustomInfo = ((IJankCustomInfo) pageRef.get()).getJankCustomInfo();
            if (jankCustomInfo == null || jankCustomInfo.size() == 0) {
                return;
            }
            try {
                for (Map.Entry<String, String> entry : jankCustomInfo.entrySet()) {
                    extraInfo.put(entry.getKey(), entry.getValue());
                }
                hashMap.put("extraInfo", extraInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * h5Path comes from the module info and is "" when there is none or it throws; pagePath is a
     * JSON array of PageStackTracker.recentPages, or "" on error.
     */
    private void addH5Info(HashMap<String, String> hashMap) {
        String pagePath = "";
        if (hashMap == null) return;
        String h5Path = "";
        ExtendInfoHolder extendInfoHolder = ExtendInfoHolder.instance;
        try {
            IExtendModuleInfo moduleInfo = extendInfoHolder.moduleInfo;
            if (moduleInfo != null) {
                h5Path = moduleInfo.getH5Path();

            }
        } catch (Exception e) {

        }
        hashMap.put("h5Path", h5Path);
        LinkedList<String> pageDeque = PageStackTracker.recentPages;
        try {
            JSONArray array = new JSONArray();
            for (String pageName : PageStackTracker.recentPages) {
                array.put(pageName);
            }
            pagePath = array.toString();
        } catch (Exception exception) {

        }
        hashMap.put("pagePath", pagePath);
    }

    /**
     * Collects samples whose timestamps fall strictly between from and to. Consecutive samples
     * with the same top frame and second frame are folded into the previous entry, which is marked
     * blockStack and has its count increased. For example, samples A, A, B give two entries, with
     * A's count increased once.
     */
    public ArrayList<StackInfo> getStacksBetween(long from, long to, String showMessage) {
        ArrayList<StackInfo> result = new ArrayList<>();
        synchronized (stackSamples) {
            String oldMessage = "";
            String threadName = "";
            Set<Long> longs = stackSamples.keySet();
            for (Long aLong : longs) {
                if (from < aLong && aLong < to) {
                    StackSample info = stackSamples.get(aLong);
                    if (info == null) {
                        continue;
                    }
                    try {
                        // When nothing has been added yet, a match makes result.get(-1) throw; the
                        // catch lets the sample be added as a new entry.
                        if (info.message.equals(oldMessage) && info.threadName.equals(threadName)) {
                            //去重
                            result.get(result.size() - 1).blockStack = true;
                            result.get(result.size() - 1).count++;
                            continue;
                        }
                    } catch (Exception e) {

                    }

                    StackInfo stackInfo = new StackInfo();
                    stackInfo.message = info.message;
                    stackInfo.threadName = info.threadName;
                    // Starting at index 0 joins the whole trace, one frame per CRLF-terminated
                    // line.
                    int count = 0;
                    String tempStackInfoStr = "";
                    if (info.stackTrace != null && info.stackTrace.length > 0) {
                        int length = info.stackTrace.length;
                        if (length >= count) {
                            StringBuilder sb = new StringBuilder();
                            for (int j = count; j < length; j++) {
                                sb.append(info.stackTrace[j].toString()).append("\r\n");
                            }
                            tempStackInfoStr = sb.toString();
                        }
                    }
                    stackInfo.contents = tempStackInfoStr;
                    result.add(stackInfo);
                    // Kept for comparison with the next sample in the window.
                    oldMessage = stackInfo.message;
                    threadName = stackInfo.threadName;
                }
            }
        }
        return result;
    }

    public void startPage(@NonNull Activity page) {
        // pageRef is assigned after resetState, because resetState clears any previous reference.
        super.beginPage(BaseMonitor.keyOf(page));
        pageStartTime = SystemClock.elapsedRealtime();
        resetState();
        pageRef = new WeakReference<>(page);
    }

    /**
     * Clears all per-page counters, lists, restored strings and the page reference.
     */
    private void resetState() {
        frameCount = 0;
        bigJankCount = 0;
        bigJankStacks.clear();
        fpsInfos.clear();
        resetDropState();
        pendingPageStart = false;
        platformType = "0";
        cpuFps = "";
        lstuckCount = "";
        cstuckCount = "";
        bstuckCount = "";
        pageName = "";
        if (pageRef != null) {
            pageRef.clear();
            pageRef = null;
        }
        totalDroppedFrames = 0;
    }

    private void resetDropState() {
        // Also clears the shared scroll flag, so isScroll reflects only scrolling since the last
        // reset.
        ScrollState.INSTANCE.scrolled = false;
        maxDiffMs = 0;
        dropStartTime = 0;
        totalDroppedFrames = 0;
        dropContinueDuration = 0;
        normalFrameCount = 0;
        dropFrameCounter = 0;
    }

    int dropEventCount = 10;
    int dropContinueTime = 700;
    int dropContinueCount = 5;
    int frameInterval;  // 每帧时长(ms)
    int frameJump = 24;
    int lowFpsThreshold;
    float lowRatio = 0.5f;
    private long dropStartTime;
    long dropContinueDuration = 0;
    long normalFrameCount = 0;
    long dropFrameCounter = 0;

    /**
     * A frame longer than frameJump counts as dropped. At 16 ms per frame, a 50 ms gap adds max(1,
     * 34/16) = 2 lost frames. The first slow frame starts the run at the previous frame's time.
     * Normal frames are counted without being reset by slow ones. Once frameNormalCount is
     * reached, the run is recorded if it lasted dropContinueTime ms or had dropContinueCount slow
     * frames. The drop state is cleared either way.
     */
    public void onFrame(long frameDuration, long now) {
        if (frameDuration > frameJump) {
            totalDroppedFrames +=
                    Math.max(1, (int) ((frameDuration - frameInterval) / frameInterval));
            dropFrameCounter++;
            if (dropStartTime == 0) {
                // lastFrameTime still holds the previous frame here, because doFrame updates it
                // only after onFrame returns.
                dropStartTime = lastFrameTime;
            } else {
                dropContinueDuration = now - dropStartTime;
            }
            updateMaxDiff(frameDuration);
        } else {
            // 正常帧
            normalFrameCount++;
            if (normalFrameCount >= frameNormalCount) {
                // 检查是否有累积的丢帧事件
                if (dropContinueDuration >= dropContinueTime || dropFrameCounter >= dropContinueCount) {
                    recordFpsInfo(dropStartTime, now, totalDroppedFrames);
                }
                resetDropState();
            }
        }
    }


    /**
     * Keeps the largest gap of the current run.
     */
    private void updateMaxDiff(long diff) {
        if (maxDiffMs == 0) {
            maxDiffMs = diff;
        }
        if (diff > maxDiffMs) {
            maxDiffMs = diff;
        }
    }

    private void recordFpsInfo(long start, long end, long droppedCount) {
        try {
            // Removes the oldest event when the list is exactly at dropEventCount, so the list
            // stays at that size.
            if (fpsInfos.size() == dropEventCount) {
                fpsInfos.remove(0);
            }
            long duration = end - start;
            // For example, 20 lost frames over 1000 ms gives 20, so rawFps at 60 Hz is 40 and
            // severity is 1, since 40 is not below 30. A zero duration makes the division throw,
            // and the catch drops the event.
            int fpsCalc = (int) (1000 * droppedCount / duration);
            int rawFps = refreshRate - fpsCalc;
            int currentFps = Math.max(0, Math.min(refreshRate, rawFps));
            JSONObject fpsJson = new JSONObject();
            fpsJson.put("start", start);
            fpsJson.put("end", end);
            fpsJson.put("duration_ms", duration);
            int severity = rawFps < lowFpsThreshold ? 2 : 1;
            fpsJson.put("severity", severity);
            fpsJson.put("fps", currentFps);
            fpsJson.put("max_diff_ms", maxDiffMs);
            String spmInfo = "";
            ExtendInfoHolder extendInfoHolder = ExtendInfoHolder.instance;
            try {
                IExtendModuleInfo moduleInfo = extendInfoHolder.moduleInfo;
                if (moduleInfo != null) {
                    spmInfo = moduleInfo.getSpmInfo();
                }
            } catch (Exception e) {

            }
            fpsJson.put("spm", spmInfo);
            ScrollState scrollState = ScrollState.INSTANCE;
            boolean scrolled = false;
            if (scrollState.scrolled == true) {
                scrolled = scrollState.scrolled;
            }
            // Marks whether scrolling was reported since the last drop-state reset.
            fpsJson.put("isScroll", scrolled ? 1 : 0);
            fpsInfos.add(fpsJson);
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the PerfWriter handler thread. The record is stored even when no stacks matched, but
     * bigJankCount counts only janks that have stacks. A failure while building the metric part
     * returns before anything is stored.
     */
    public void reportJank(long startTime, long endTime, String stackFrom, long duration) {
        ArrayList<StackInfo> stacks = getStacksBetween(startTime, endTime, stackFrom);
        if (!stacks.isEmpty()) {
            bigJankCount++;
        }
        JSONObject recordJson = new JSONObject();
        try {
            recordJson.put("time", duration);
            CpuMemSnapshot snapshot = PerfMonitor.getInstance().getCpuEntity();
            JSONObject cpuMemJson = getCpuMemInfo(snapshot);
            recordJson.put("metric", cpuMemJson);
        } catch (Exception e) {
            return;
        }
        ExtendInfoHolder infoHolder = ExtendInfoHolder.instance;
        long launchDuration = 0;
        try {
            IExtendModuleInfo moduleInfo = infoHolder.moduleInfo;
            if (moduleInfo != null) {
                launchDuration = moduleInfo.getLaunchDuration();
            }
        } catch (Exception e) {

        }
        try {
            recordJson.put("launchDuration", launchDuration);
            recordJson.put("page", infoHolder.getPageName());
            long clientTime = System.currentTimeMillis();
            recordJson.put("client_ts", String.valueOf(clientTime));

            if (homeFinishTime == 0) {
                long homeFinish = 0;
                try {
                    homeFinish = PerformanceReporter.getHomeFinish();
                } catch (Exception e) {

                }
                homeFinishTime = homeFinish;
            }

            // The reference time is the backlink start when isBacklink is set and home finish
            // otherwise; "-999" marks an unknown reference.
            if (isBacklink) {
                if (backlinkStartTime <= 0) {
                    recordJson.put("backlink_diff", "-999");
                } else {
                    recordJson.put("backlink_diff", String.valueOf(clientTime - backlinkStartTime));
                }
            } else {
                if (homeFinishTime <= 0) {
                    recordJson.put("cold_start_diff", "-999");
                } else {
                    recordJson.put("cold_start_diff", String.valueOf(clientTime - homeFinishTime));
                }
            }
            recordJson.put("templist_tn", infoHolder.getTemplistTn());

            JSONArray stackJsonArray = new JSONArray();
            for (StackInfo stackInfo : stacks) {
                JSONObject stackJson = new JSONObject();
                try {
                    stackJson.put("contents", stackInfo.contents);
                    stackJson.put("isBlockStack", stackInfo.blockStack);
                    stackJson.put("count", stackInfo.count);
                } catch (Exception e) {

                }
                stackJsonArray.put(stackJson);
            }

            recordJson.put("stackArray", stackJsonArray);
            bigJankStacks.add(recordJson);
        } catch (Exception e) {

        }
    }

    /**
     * cpuusage takes PrileVelConfig.threshold; the memory fields are added only when a MemEntity
     * is available.
     */
    private JSONObject getCpuMemInfo(CpuMemSnapshot snapshot) {
        JSONObject cpuMemJson = new JSONObject();
        try {
            cpuMemJson.put("cpuusage", PrileVelConfig.threshold);
            MemEntity memEntity = PerfMonitor.getInstance().getMemEntity();
            if (memEntity != null) {
                cpuMemJson.put("tMem", memEntity.total);
                cpuMemJson.put("freeMem", memEntity.free);
                cpuMemJson.put("appUsageMem", memEntity.app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuMemJson;
    }

    /**
     * Captures lastFrameTime now, on the main thread before doFrame updates it. The deferred stack
     * lookup therefore covers the span from the previous frame to currentTime.
     */
    private void postJankReport(long currentTime, String stackFrom, long duration) {
        long startTime = lastFrameTime;
        Runnable workload = new Runnable() {
            @Override
            public void run() {
                reportJank(startTime, currentTime, stackFrom, duration);
            }
        };
        PerfWriter.writer.handler.post(workload);
    }

    public static void dispatchJank(JankMonitor jankMonitor, long currentTime, String stackFrom, long duration) {
        jankMonitor.postJankReport(currentTime, stackFrom, duration);
    }

    /**
     * The scheduled flag makes repeat calls do nothing. The frame callback is removed before it is
     * posted so it is never registered twice, and the first stack sample runs one samplingInterval
     * later.
     */
    public void startSampling() {
        if (workHandler == null) {
            return;
        }
        if (!scheduled.get()) {
            scheduled.set(true);
            if (frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
            workHandler.removeCallbacks(samplingTask);
            workHandler.postDelayed(samplingTask, samplingInterval);
        }
    }

    public void restartSampling() {
        startSampling();
    }

    /**
     * Stops only the stack sampling loop; the frame callback keeps running until release.
     */
    public void stopSampling() {
        if (workHandler == null) {
            return;
        }
        if (scheduled.get()) {
            scheduled.set(false);
            workHandler.removeCallbacks(samplingTask);
        }
    }

    /**
     * Takes the main thread's stack on the work thread and removes the oldest sample when the map
     * is full. It stores only traces deeper than two frames, using the string of frame 0 as
     * message and frame 1 as threadName. It reschedules itself while scheduled stays true.
     */
    private Runnable samplingTask = new Runnable() {
        @Override
        public void run() {
            try {
                StackTraceElement[] stackTrace = mainThread.getStackTrace();
                StackTraceElement[] stackTrace2 = stackTrace;
                StackSample info = new StackSample();
                synchronized (stackSamples) {
                    if (stackSamples.size() == stackMaxSize && stackMaxSize > 0) {
                        // 移除最早的一个
                        Set<Long> times = stackSamples.keySet();
                        Iterator<Long> timesIter = times.iterator();
                        long earliest = timesIter.next();
                        stackSamples.remove(earliest);
                    }
                    if (stackTrace2.length > 2) {
                        info.stackTrace = stackTrace2;
                        info.message = stackTrace2[0].toString();
                        info.threadName = stackTrace2[1].toString();
                        stackSamples.put(System.currentTimeMillis(), info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scheduled.get()) {
                if (workHandler != null) {
                    workHandler.postDelayed(samplingTask, samplingInterval);
                } else {
                    stopSampling();
                }
            } else {
                stopSampling();
            }
        }
    };

    /**
     * Resetting lastFrameTime keeps the first frame after a later restart from being timed against
     * a stale frame.
     */
    public void release() {
        stopSampling();
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        lastFrameTime = 0;
    }


}
