/*
 * Builds CPU, memory and thread samplers from a fetched strategy, collects their callbacks into
 * per-period snapshots, and reports one summary map per page period. The constructor parses the
 * strategy JSON into module switches and four item configs and hands them to a local callback that
 * creates each enabled sampler and wires it back to this object. resumeMonitors starts the
 * samplers and pauseMonitors stops them; in between, the CPU, memory, thread and battery callbacks
 * update the snapshot fields. reportMonitorData serializes those snapshots plus shared CPU
 * exception and thread stack lists, reports them, and clears the per-period state.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.weltetia.wireless.jdsdk.perfmonitor.config.ModuleConfig;
import com.weltetia.wireless.jdsdk.perfmonitor.info.MemoryInfo;
import com.weltetia.wireless.jdsdk.perfmonitor.sampler.CpuMonitor;
import com.weltetia.wireless.jdsdk.perfmonitor.sampler.MemoryMonitor;
import com.weltetia.wireless.jdsdk.perfmonitor.sampler.ThreadMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfigHelper;
import appcontext.AppContextProvider;
import cpumonitor.CpuStats;
import cpumonitor.ThreadCpuSampler;
import app.prilevel.PrileVelConfig;
import app.prilevel.PrileVelFlags;
import perfdata.BatteryRecord;
import perfdata.CpuMemSnapshot;
import perfdata.ThreadRecord;
import perfdata.ThreadStacks;
import reporter.MonitorContext;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.entity.StategyEntity;

/**
 * 定义所有的性能指标监控
 * 各监控通过对应的接口将事件回调给该类
 */
public class ModuleMonitor extends BaseMonitor<ModuleConfig> implements CpuMonitor.CpuUsageListener, MemoryMonitor.MemoryListener, ThreadMonitor.ThreadListener, InteractionModule.EventType {

    /**
     * Memory sampler, created only when the memory item is enabled; null otherwise, which pause
     * and resume skip.
     */
    private MemoryMonitor frameMonitor;
    /**
     * CPU sampler; reportMonitorData also resets its per-thread stack sampler after each report.
     */
    private CpuMonitor cpuSampler;
    /**
     * Thread sampler, created only when the thread item is enabled.
     */
    private ThreadMonitor scrollMonitor;
    /**
     * Supplies the page url captured at each new memory peak; may be null.
     */
    private UrlSupplier urlSupplier;
    /**
     * Samplers exist only if a strategy entity is returned; when getEntity gives null, config
     * stays a fresh ModuleConfig and no sampler or interaction module is set up.
     */
    public ModuleMonitor(final Context context, MonitorContext listener, UrlSupplier urlSupplier){
        super(listener);
        this.urlSupplier=urlSupplier;
        ModuleConfig.ConfigCallback t=new ModuleConfig.ConfigCallback(){
            @Override
            public void onConfig(ModuleConfig.ItemConfig cpuConfig, ModuleConfig.ItemConfig memoryConfig, ModuleConfig.ItemConfig scrollConfig, ModuleConfig.ItemConfig interaction) {
                // Threshold, streak length and record count set here are overwritten from
                // cpuConfig just below; only consecutiveCount and the exceed times keep these
                // starting values.
                if (cpuConfig!=null&&cpuConfig.enabled){
                    CpuMonitor t = new CpuMonitor(context, cpuConfig.interval, cpuConfig.startDelay);
                    t.cpuThreshold = 70;
                    t.minConsecutive = 3;
                    t.consecutiveCount = 0;
                    t.maxRecords = 1;
                    t.firstExceedTime = 0L;
                    t.lastExceedTime = 0L;
                    t.listener=ModuleMonitor.this;
                    // The per-thread sampler starts with an empty previous-CPU map and zero sample
                    // time; reportMonitorData returns it to this state after each report.
                    ThreadCpuSampler sampler = new ThreadCpuSampler();
                    sampler.previousThreadCpu = new HashMap<>();
                    sampler.lastSampleTime = 0L;
                    sampler.topCount = cpuConfig.topCount;
                    sampler.stackDepth = cpuConfig.stackDepth;
                    t.stackSampler = sampler;
                    t.cpuThreshold = cpuConfig.cpuThreshold;
                    // A zero configured threshold falls back to 70.
                    if (cpuConfig.cpuThreshold == 0) {
                        t.cpuThreshold = 70;
                    }
                    // The streak is at least 3: a configured 1 becomes 3, a configured 5 stays 5.
                    t.minConsecutive = Math.max(3, cpuConfig.minConsecutive);
                    t.maxRecords = cpuConfig.maxRecords;
                    cpuSampler =t;
                }
                if (memoryConfig!=null&&memoryConfig.enabled){
                    MemoryMonitor t = new MemoryMonitor(context, memoryConfig.interval, memoryConfig.startDelay);
                    t.listener=ModuleMonitor.this;
                    frameMonitor =t;
                }
                if (scrollConfig!=null&&scrollConfig.enabled){
                    ThreadMonitor t = new ThreadMonitor(context, scrollConfig.interval, scrollConfig.startDelay);
                    // Stacks are collected only when stackSwitch is exactly 1.
                    t.collectStack = scrollConfig.stackSwitch == 1;
                    t.listener = ModuleMonitor.this;
                    scrollMonitor =t;
                }
                // The item parsed from the battery key enables the interaction module and
                // registers this object with it.
                if (interaction!=null&&interaction.enabled){
                    InteractionModule.getInstance().init(context);
                    InteractionModule.getInstance().register(ModuleMonitor.this);
                }
            }
        };
        config =new ModuleConfig();
        StategyEntity entity = JDReportInterface.getEntity(context.getApplicationContext(), "11", "3");
        if (entity!=null){
            boolean disable=PrileVelFlags.enabled;
            String param=entity.param;
            // Each item keeps its constructor defaults, 0 for CPU and 1000 for the rest, unless
            // parsed below.
            ModuleConfig.ItemConfig cpuConfig = new ModuleConfig.ItemConfig(0L);
            ModuleConfig.ItemConfig memoryConfig = new ModuleConfig.ItemConfig(1000L);
            ModuleConfig.ItemConfig scrollConfig = new ModuleConfig.ItemConfig(1000L);
            ModuleConfig.ItemConfig interactionConfig = new ModuleConfig.ItemConfig(1000L);
            try{
                // Parsing runs only for a non-empty param with ret "1"; otherwise the defaults go
                // straight to the callback.
                if (!TextUtils.isEmpty(param)&&"1".equals(entity.ret)){
                    JSONObject jsonObject = new JSONObject(entity.param);
                    // A missing type key throws and skips all parsing below, but the callback
                    // still runs with defaults.
                    config.enabled="1".equals(jsonObject.getString("type"));
                    if (jsonObject.has("module")){
                        JSONObject moduleObject=jsonObject.getJSONObject("module");
                        if (moduleObject.length()>0) {
                            config.modules = new ArrayMap<>();
                            // Modules whose switch is "1" are stored name to name; an entry
                            // without a switch key throws and leaves the item configs below
                            // unparsed.
                            Iterator keys = moduleObject.keys();
                            while (keys.hasNext()) {
                                String next = (String) keys.next();
                                JSONObject jsonObject1 = moduleObject.getJSONObject(next);
                                if ("1".equals(jsonObject1.getString("switch"))){
                                    config.modules.put(next,next);
                                }
                            }
                        }
                    }
                    // Items are parsed in the order cpu, memory, thread, battery; a missing object
                    // throws, so it and every later item keep defaults while earlier ones stay
                    // parsed.
                    JSONObject cpuObject = jsonObject.getJSONObject("cpu");
                    cpuConfig.parse(cpuObject);
                    JSONObject memoryObject = jsonObject.getJSONObject("memory");
                    memoryConfig.parse(memoryObject);
                    JSONObject scrollObject = jsonObject.getJSONObject("thread");
                    scrollConfig.parse(scrollObject);
                    JSONObject interactionObject = jsonObject.getJSONObject("battery");
                    interactionConfig.parse(interactionObject);
                }
            }catch (Exception e){
            }
            // Runs even after a parse failure, so partly parsed configs still create samplers.
            t.onConfig(cpuConfig, memoryConfig, scrollConfig, interactionConfig);
        }
    }
    /**
     * Called when memory reaches a new peak to get the url stored for the report.
     */
    public static interface UrlSupplier{
        String getUrl();
    }

    /**
     * Created once and never reassigned, so the last battery info is resent in every report;
     * cpuInfo, threadInfo and memoryMonitor are created lazily by callbacks and nulled after each
     * report.
     */
    private BatteryRecord batteryInfo=new BatteryRecord();
    private CpuMemSnapshot cpuInfo;
    private ThreadRecord threadInfo;
    private MemoryInfo memoryMonitor;
    /**
     * Set at memory peaks or via setPageUrl; reportMonitorData does not clear it, so the last url
     * carries into later reports.
     */
    private String pageUrl;
    @Override
    public void pauseMonitors() {
        super.pauseMonitors();
        if (cpuSampler != null) {
            cpuSampler.stop();
        }
        if (frameMonitor != null) {
            frameMonitor.stop();
        }
        if (scrollMonitor !=null){
            scrollMonitor.stop();
        }
    }
    /**
     * Current CPU snapshot; null before the first sample and after each report.
     */
    public CpuMemSnapshot getCpuInfo(){
        return cpuInfo;
    }

    /**
     * Sends nothing unless the inherited start and end times are both set and at least 1000 ms
     * apart; e.g. start 5000 and end 5800 gives 800, so the call returns and keeps all collected
     * data for a later report.
     */
    public void reportMonitorData(){
        if (startTime!=0&&endTime!=0){
            if (endTime-startTime<1000){
                return;
            }
            HashMap<String, String> params = AppContextProvider.createMap("chId", "3");
            CpuMemSnapshot cpuInfo = this.cpuInfo;
            if (cpuInfo!=null){
                params.put("cpuInfo", cpuInfo.toString());
            }
            try {
                // The shared exception list sets cpu_exp_flag to 1 when non-empty and is sent as a
                // JSON array string, or an empty string otherwise.
                ArrayList<JSONObject> jsonObjects = CpuStats.ignoredThreadNames;
                String infoFlag = "0";
                if (!jsonObjects.isEmpty()){
                    infoFlag = "1";
                }
                params.put("cpu_exp_flag", infoFlag);
                String infosStr = "";
                if (!jsonObjects.isEmpty()){
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < jsonObjects.size(); i++) {
                        jsonArray.put(jsonObjects.get(i));
                    }
                    infosStr = jsonArray.toString();
                }
                params.put("cpu_exp_infos", infosStr);

                // After the list is read, the stack sampler's previous per-thread values and
                // sample time are reset and the list itself is cleared below, so the next period
                // starts empty.
                if (cpuSampler != null) {
                    ThreadCpuSampler stackSampler = cpuSampler.stackSampler;
                    if (stackSampler != null) {
                        try {
                            stackSampler.previousThreadCpu.clear();
                            stackSampler.lastSampleTime = 0;
                        } catch (Exception e) {
                        }
                    }
                }

                jsonObjects.clear();

            } catch (Exception e) {
            }
            MemoryInfo memoryMonitor=this.memoryMonitor;
            if (memoryMonitor!=null){
                params.put("memInfo",memoryMonitor.toString());
            }
            // With no battery info received yet, batteryInfo is sent as an empty string.
            try {
                BatteryRecord batteryInfo = this.batteryInfo;
                if (batteryInfo!=null){
                    JSONObject info = batteryInfo.info;
                    params.put("batteryInfo", info!=null?info.toString():"");
                }
            }catch (Exception e){
            }
            // Thread stacks are attached only with a thread record and when the stack switch is
            // not "0"; entries with empty stacks are skipped, and each kept one becomes an object
            // with n as thread name and s as stack.
            ThreadRecord threadInfo=this.threadInfo;
            if (threadInfo!=null){
                params.put("threadInfo", threadInfo.toString());
                // 添加线程堆栈信息
                HashMap<String, String> threadStacks = ThreadStacks.stacks;
                String tss = "";
                try {
                    if (!"0".equals(AppConfigHelper.getThreadStackSwitch()) && !threadStacks.isEmpty()) {
                        JSONArray jsonArray = new JSONArray();
                        for (Map.Entry<String, String> entry : threadStacks.entrySet()) {
                            String threadName = entry.getKey();
                            String stack = entry.getValue();
                            if (!TextUtils.isEmpty(stack)) {
                                JSONObject object=new JSONObject();
                                object.put("n",threadName);
                                object.put("s",stack);
                                jsonArray.put(object);
                            }
                        }
                        tss = jsonArray.toString();
                    }
                } catch (Exception e) {
                }

                params.put("threadStack", tss);
            }
            try {
                // The shared stack map is cleared even when no thread record exists, so stacks
                // never carry into the next period.
                ThreadStacks.stacks.clear();
            }catch (Exception e){

            }
            String pageUrl=this.pageUrl;
            if (pageUrl!=null){
                // 需要把页面的url参数带入
                params.put("url",pageUrl);
            }
            // 上报数据
            report(params);
            // 重置数据
            this.cpuInfo = null;
            // The next sampler callbacks then create fresh records; pageUrl and batteryInfo are
            // not reset.
            this.threadInfo = null;
            this.memoryMonitor = null;
        }
    }

    /**
     * The base class receives the activity's page name before the samplers start.
     */
    public void resumeMonitors(@NonNull Activity activity) {
        super.resume(BaseMonitor.getPageName(activity));
        if (cpuSampler != null) {
            cpuSampler.start();
        }
        if (frameMonitor != null) {
            frameMonitor.start();
        }
        if (scrollMonitor !=null){
            scrollMonitor.start();
        }
    }

    /**
     * Matches on the same page name that resumeMonitors passes to the base class.
     */
    public boolean matchesActivity(@NonNull Activity activity) {
        return this.matchesPage(BaseMonitor.getPageName(activity));
    }

    /**
     * Each sample is rounded, e.g. 42.6 becomes 43, and that value is also written to the shared
     * PrileVelConfig.threshold.
     */
    @Override
    public void onCpuUsage(float cpuUsage) {
        if (cpuInfo==null){
            cpuInfo =new CpuMemSnapshot();
        }
        int roundedUsage = Math.round(cpuUsage);
        PrileVelConfig.threshold =roundedUsage;
        CpuMemSnapshot snapshot = this.cpuInfo;
        long time=System.currentTimeMillis();
        // Count and total allow an average: samples 40 and 60 give count 2 and total 100.
        snapshot.sampleCount++;
        snapshot.totalValue += roundedUsage;
        // 第一条数据
        if (snapshot.firstTime == 0L) {
            snapshot.firstTime = time;
            snapshot.firstValue = ii;
        }
        // 峰值
        if (ii >= snapshot.maxValue) {
            snapshot.maxValue = ii;
            snapshot.maxTime = time;
        }
    }

    /**
     * 获取当前内存数据
     */
    public MemoryInfo getMemoryMonitor(){
        return memoryMonitor;
    }

    /**
     * Keeps running statistics for the current period: first, peak and low values with their
     * times, a running total and count, and the latest process figures.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onMemoryInfo(long usedMemory, long javaUsage,long disk,long cpuTime, long vmSize, long vmRss, long rssFile) {
        if (this.memoryMonitor ==null){
            this.memoryMonitor =new MemoryInfo();
            // The peak listener stores the supplier's url on each new peak, so the reported url is
            // the page at the latest memory peak.
            this.memoryMonitor.listener=new MemoryInfo.PeakListener() {
                @Override
                public void onNewLow(long min, long newValue) {
                }

                @Override
                public void onNewPeak(long max, long newValue) {
                    if (urlSupplier!=null){
                        setPageUrl(ModuleMonitor.this,urlSupplier.getUrl());
                    }
                }
            };
        }
        MemoryInfo memoryInfo = this.memoryMonitor;
        long currentTimeMillis = System.currentTimeMillis();
        // Disk keeps the first non-zero value received.
        if (memoryInfo.disk==0){
            memoryInfo.disk=disk;
        }
        // The first sample fires onNewPeak with the previous peak value so the url is captured at
        // once, then seeds both peak and low with this sample.
        if (memoryInfo.firstTime == 0) {
            // 第一条数据
            memoryInfo.firstTime = currentTimeMillis;
            memoryInfo.firstUsedMemory = usedMemory;
            memoryInfo.firstJavaUsage = javaUsage;
            if (memoryInfo.listener != null) {
                memoryInfo.listener.onNewPeak(memoryInfo.peakUsedMemory, usedMemory);
            }
            memoryInfo.peakUsedMemory = usedMemory;
            memoryInfo.peakJavaUsage = javaUsage;
            memoryInfo.peakTime = currentTimeMillis;
            memoryInfo.lowUsedMemory = usedMemory;
            memoryInfo.lowJavaUsage = javaUsage;
            memoryInfo.lowTime = currentTimeMillis;
        }

        // 峰值
        if (usedMemory > memoryInfo.peakUsedMemory) {
            MemoryInfo.PeakListener listener = memoryInfo.listener;
            if (listener != null) {
                listener.onNewPeak(memoryInfo.peakUsedMemory, usedMemory);
            }
            memoryInfo.peakJavaUsage = javaUsage;
            memoryInfo.peakUsedMemory = usedMemory;
            memoryInfo.peakTime = currentTimeMillis;
        }
        // 谷值
        if (usedMemory < memoryInfo.lowUsedMemory) {
            MemoryInfo.PeakListener listener = memoryInfo.listener;
            if (listener != null) {
                listener.onNewLow(memoryInfo.lowUsedMemory, usedMemory);
            }
            memoryInfo.lowJavaUsage = javaUsage;
            memoryInfo.lowUsedMemory = usedMemory;
            memoryInfo.lowTime = currentTimeMillis;
        }
        // These process figures keep only the latest sample.
        memoryInfo.cpuTime = cpuTime;
        memoryInfo.vmSize = vmSize;
        memoryInfo.vmRss = vmRss;
        memoryInfo.rssFile = rssFile;
        memoryInfo.totalUsedMemory = usedMemory+memoryInfo.totalUsedMemory;
        memoryInfo.sampleCount++;
    }

    /**
     * Replaces the stored battery JSON; a null info leaves the previous one in place.
     */
    @Override
    public void onBatteryInfo(JSONObject info) {
        if (info!=null&&batteryInfo!=null){
            batteryInfo.info=info;
            String s = info.toString();
            boolean disable=PrileVelFlags.enabled;
        }
    }

    /**
     * The thread record is created on the first change and nulled after each report.
     */
    @Override
    public void onThreadStateChanged(boolean foreground) {
        try {
            if (threadInfo == null) {
                threadInfo = new ThreadRecord();
            }
            threadInfo.record(foreground);
        }catch (Exception e){

        }
    }

    /**
     * Static accessors write or read private fields and return the value passed in, for callers
     * outside the class.
     */
    public static String setPageUrl(ModuleMonitor monitor,String url){
        monitor.pageUrl=url;
        return url;
    }

    public static UrlSupplier getUrlSupplier(ModuleMonitor monitor){
        return monitor.urlSupplier;
    }

    public static ThreadMonitor setScrollMonitor(ModuleMonitor monitor,ThreadMonitor scrollMonitor) {
        monitor.scrollMonitor = scrollMonitor;
        return scrollMonitor;
    }

    public static MemoryMonitor setFrameMonitor(ModuleMonitor monitor,MemoryMonitor frameMonitor) {
        monitor.frameMonitor = frameMonitor;
        return frameMonitor;
    }

    public static CpuMonitor setCpuSampler(ModuleMonitor monitor,CpuMonitor cpuSampler) {
        monitor.cpuSampler = cpuSampler;
        return cpuSampler;
    }
}
