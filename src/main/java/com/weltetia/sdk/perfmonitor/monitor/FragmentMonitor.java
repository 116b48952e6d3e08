/*
 * Collects per-fragment startup timings and network request results, and turns each finished
 * record into one flat string map for a report listener. Records live in a map keyed by
 * FragmentLaunchMonitor.getFragmentKey; startTracking creates a record with its enter time only
 * for fragments the tracker accepts, and the create, start and resume callbacks only stamp records
 * that already exist. Whichever of onRenderFinish or onFragmentStop comes first reports and
 * removes the record, so each record is sent at most once. Requests, extra times and extra info
 * attach by the same key, and sendReport stamps the map before handing it to the listener.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weltetia.sdk.perfmonitor.entity.ExtraParamEntity;

import app.prilevel.PrileVelConfig;
import perfdata.FunctionRecord;
import perfdata.PageRecord;
import reporter.ExtendInfoHolder;
import reporter.MonitorContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单例fragment上的监控类，用来fragment的上报
 */
public class FragmentMonitor {
    // 当前单例
    static FragmentMonitor instance=new FragmentMonitor();
    // 上报数据的接口
    MonitorContext reportListener;
    // 用来记录fragment的进入/可见的时间和fragment请求执行情况
    // key为fragment的标识
    Map<String,PageRecord> records=new HashMap<>();
    // 用来判断fragment是否需要统计
    FragmentLaunchMonitor tracker;

    /**
     * Private constructor: instances come only from inside the class, and getInstance returns the
     * one created at class load.
     */
    private FragmentMonitor(){}

    public static FragmentMonitor getInstance(){
        return instance;
    }

    /**
     * Drops the fragment's record without reporting it, so any timings or requests gathered for it
     * are lost.
     */
    public void removeFragment(Fragment fragment){
        try {
            String key= FragmentLaunchMonitor.getFragmentKey(fragment);
            records.remove(key);
            if (PrileVelConfig.enabled){
                long t=System.currentTimeMillis();
            }
        }catch (Exception e){
        }
    }



    /**
     * Only updates a record that startTracking, startRequest or addExtraInfo already created; an
     * unknown key is ignored.
     */
    public void onFragmentCreate(Fragment fragment){
        try {
            String key= FragmentLaunchMonitor.getFragmentKey(fragment);
            PageRecord pageRecord = records.get(key);
            if (pageRecord != null) {
                pageRecord.createTime = System.currentTimeMillis();
            }
        }catch (Exception e){
        }
    }
    /**
     * Stamps the resume time on an existing record; like the other lifecycle stamps, a later call
     * overwrites an earlier one.
     */
    public void onFragmentResume(Fragment fragment){
        try {
            String key= FragmentLaunchMonitor.getFragmentKey(fragment);
            PageRecord pageRecord = records.get(key);
            if (pageRecord != null) {
                pageRecord.resumeTime = System.currentTimeMillis();
            }
            if (PrileVelConfig.enabled){
                long t=pageRecord.resumeTime;
            }
        }catch (Exception e){
        }
    }
    /**
     * The create, start and resume stamps are sent only inside initInfo, as 0 when never set.
     */
    public void onFragmentStart(Fragment fragment){
        try {
            String key= FragmentLaunchMonitor.getFragmentKey(fragment);
            PageRecord pageRecord = records.get(key);
            if (pageRecord != null) {
                pageRecord.startTime = System.currentTimeMillis();
            }
            if (PrileVelConfig.enabled){
                long t=pageRecord.startTime;
            }
        }catch (Exception e){
        }
    }
    /**
     * Reports and removes the record when the fragment stops, except for fragments whose host
     * activity is the main frame activity named below; those keep their record, which can still be
     * sent by onRenderFinish or dropped by removeFragment.
     */
    public void onFragmentStop(Fragment fragment) {
        try {
            String key= FragmentLaunchMonitor.getFragmentKey(fragment);
            if (PrileVelConfig.enabled){
                long t=System.currentTimeMillis();
                boolean visible = fragment.isVisible();
            }
            // Stays false when the fragment has no activity or the class lookup throws, so the
            // report then goes ahead.
            boolean isMainFragment=false;
            if (fragment!=null) {
                try {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        String name = activity.getClass().getName();
                        // 主框架页面下的fragment不上报
                        if (TextUtils.equals("com.weltetia.app.mall.MainFrameActivity", name)) {
                            isMainFragment = true;
                        }
                    }
                } catch (Exception e) {

                }
            }
            if (isMainFragment){
                return;
            }
            // Report runs before removal; a record that report skips for lacking an enter time is
            // still removed here.
            PageRecord pageRecord = records.get(key);
            if (pageRecord != null) {
                pageRecord.stopTime = System.currentTimeMillis();
                report(LaunchMonitor.ReportType.STARTUP, pageRecord,key);
                records.remove(key);
            }
        }catch (Exception e){
        }
    }
    /**
     * Only fragments the tracker accepts get a record, and with no tracker set nothing is tracked.
     * An existing record, for example one made earlier by startRequest, is reused so its requests
     * are kept and only enterTime is refreshed.
     */
    public void startTracking(Fragment fragment){
        try {
            String key= FragmentLaunchMonitor.getFragmentKey(fragment);
            if (tracker!=null){
                boolean tracked=tracker.isTracked(fragment);
                if (tracked) {
                    PageRecord record = records.get(key);
                    if (record==null){
                        record=new PageRecord();
                        record.enterTime=System.currentTimeMillis();
                        records.put(key,record);
                    }else {
                        record.enterTime = System.currentTimeMillis();
                    }
                }
            }
        }catch (Exception e){
        }
    }
    /**
     * Removes before reporting, so a later onFragmentStop for the same key finds nothing and the
     * record is sent once.
     */
    public void onRenderFinish(String key){
        try {
            PageRecord pageRecord = records.remove(key);
            if (pageRecord != null) {
                pageRecord.renderFinishTime = System.currentTimeMillis();
                this.report(LaunchMonitor.ReportType.STARTUP, pageRecord,key);
            }
        }catch (Exception e){

        }
    }

    /**
     * Builds the flat report map from a record, with key sent as pageName. The record is dropped
     * silently unless it has an enter time and at least one of a stop or render-finish time.
     */
    public void report(LaunchMonitor.ReportType type, PageRecord record,String key){
        try {
            if (record==null){
                return;
            }
            // Records made only by startRequest or addExtraInfo have enterTime 0 and are never
            // sent unless startTracking stamps them later.
            if (record.enterTime==0){
                return;
            }
            if (record.renderFinishTime==0&&record.stopTime==0){
                return;
            }
            HashMap<String, String> reportMap = new HashMap();
            reportMap.put("chId","1");
            if (record.prePageName!=null) {
                reportMap.put("prePageName",  record.prePageName);
            }
            reportMap.put("start", String.valueOf(record.enterTime == 0 ? record.createTime : record.enterTime));
            if (record.stopTime != 0) {
                reportMap.put("stop", String.valueOf(record.stopTime));
            }
            if (record.renderFinishTime != 0) {
                reportMap.put("renderFinish", String.valueOf(record.renderFinishTime));
            }
            reportMap.put("rtype", type.getValue());
            // Lifecycle stamps go into a nested JSON string; unset ones appear as 0.
            JSONObject initInfo = new JSONObject();
            initInfo.put("onCreate", String.valueOf(record.createTime));
            initInfo.put("onStart", String.valueOf(record.startTime));
            initInfo.put("onResume", String.valueOf(record.resumeTime));
            reportMap.put("initInfo", initInfo.toString());
            // Without extra info both keys are still sent as empty strings, and no extraInfo key
            // is added.
            if (record.extraInfo==null){
                reportMap.put("source_type","");
                reportMap.put("cache_time","");
            }else{
                // source_type and fcp_cache_time are lifted to top-level keys and removed from the
                // record's own JSON, so they are not repeated inside extraInfo; e.g. extra info
                // holding source_type net and a=b yields source_type net at top level and an
                // extraInfo holding only a.
                try {
                    String source_type = record.extraInfo.optString("source_type", "");
                    reportMap.put("source_type", source_type);
                    record.extraInfo.remove("source_type");
                    String cache_time = record.extraInfo.optString("fcp_cache_time", "");
                    reportMap.put("cache_time", cache_time);
                    record.extraInfo.remove("fcp_cache_time");
                }catch (Exception e2){

                }
                reportMap.put("extraInfo", record.extraInfo.toString());
            }
            if (record.fragmentName!=null){
                reportMap.put("fragment", record.fragmentName);
            }
            ConcurrentHashMap<String, FunctionRecord> requestInfo = record.requests;
            try {
                // 取第一条请求记录的网络质量
                String net_quality_value="";
                if (requestInfo!=null&&requestInfo.size()>0){
                    JSONArray requestInfoArray=new JSONArray();
                    // Each request becomes one JSON object; errMsg, requestId, traceId and
                    // protocol are added only when non-empty.
                    for (String k:requestInfo.keySet()) {
                        FunctionRecord functionRecord = requestInfo.get(k);
                        if (functionRecord!=null){
                            JSONObject infoObject=new JSONObject();
                            infoObject.put("functionID",functionRecord.functionId);
                            infoObject.put("startTime",String.valueOf(functionRecord.startTime));
                            infoObject.put("endTime",String.valueOf(functionRecord.endTime));
                            infoObject.put("errCode",String.valueOf(functionRecord.errCode));
                            if (TextUtils.isEmpty(net_quality_value)){
                                net_quality_value=String.valueOf(functionRecord.netQuality);
                            }
                            if (!TextUtils.isEmpty(functionRecord.errMsg)){
                                infoObject.put("errMsg",functionRecord.errMsg);
                            }
                            if (functionRecord.extraParam!=null){
                                if (!TextUtils.isEmpty(functionRecord.extraParam.requestId)){
                                    infoObject.put("requestId",functionRecord.extraParam.requestId);
                                }
                                if (!TextUtils.isEmpty(functionRecord.extraParam.traceId)){
                                    infoObject.put("traceId",functionRecord.extraParam.traceId);
                                }
                                if (!TextUtils.isEmpty(functionRecord.extraParam.protocol)){
                                    infoObject.put("protocol",functionRecord.extraParam.protocol);
                                }
                            }
                            requestInfoArray.put(infoObject);
                        }
                    }
                    reportMap.put("requestInfo", requestInfoArray.toString());
                }
                reportMap.put("net_quality_value", net_quality_value);
            }catch (Exception e){e.printStackTrace(); return;}
            // Named time events from addExtraTime are sent as one JSON object string under
            // extraTime, only when any exist.
            ConcurrentHashMap<String, Long> j = record.extraTimes;
            if (j!=null&&j.size()>0){
                JSONObject extraObject=new JSONObject();
                for (Map.Entry<String,Long> entry:j.entrySet()){
                    extraObject.put(entry.getKey(),entry.getValue());
                }
                reportMap.put("extraTime",extraObject.toString());
            }
            reportMap.put("pageName", key);
            // Template and sub-page values are read from the shared holder at send time, not from
            // the record.
            ExtendInfoHolder holder=ExtendInfoHolder.instance;
            reportMap.put("templist_tn",holder.getTemplistTn());
            reportMap.put("subPageName",holder.getSubPageName());
            sendReport(reportMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Creates the page record if needed, so requests can start before startTracking; a repeated
     * start for the same functionId reuses the entry and overwrites its start time.
     */
    public void startRequest(String key,String functionId){
        try {
            PageRecord record = records.get(key);
            if (record == null) {
                record = new PageRecord();
                records.put(key, record);
            }
            ConcurrentHashMap<String, FunctionRecord> functionRecordConcurrentHashMap = record.requests;
            FunctionRecord functionRecord = functionRecordConcurrentHashMap.get(functionId);
            if (functionRecord == null) {
                functionRecord = new FunctionRecord();
                functionRecordConcurrentHashMap.put(functionId, functionRecord);
            }
            functionRecord.functionId=functionId;
            functionRecord.startTime=System.currentTimeMillis();
        }catch (Exception e){}
    }
    /**
     * Completes a request begun by startRequest; without a matching page record and function entry
     * the call does nothing. Network quality falls back to 0 when the holder has no module info or
     * reading it throws.
     */
    public void endRequest(String key,String functionId,int errCode,String errMsg,ExtraParamEntity extraParamEntity){
        try {
            PageRecord record = records.get(key);
            if (record != null) {
                ConcurrentHashMap<String, FunctionRecord> functionRecordConcurrentHashMap = record.requests;
                FunctionRecord functionRecord = functionRecordConcurrentHashMap.get(functionId);
                if (functionRecord != null) {
                    functionRecord.endTime = System.currentTimeMillis();
                    functionRecord.errCode = errCode;
                    functionRecord.errMsg = errMsg;
                    ExtendInfoHolder holder = ExtendInfoHolder.instance;
                    int netQuality = 0;
                    try {
                        if (holder.extendModuleInfo != null) {
                            netQuality = holder.extendModuleInfo.getNetQuality();
                        }
                    } catch (Exception e) {
                        netQuality = 0;
                    }
                    functionRecord.netQuality = netQuality;
                    functionRecord.extraParam=extraParamEntity;
                }
            }
        }catch (Exception e){}
    }

    /**
     * 给页面添加一个耗时事件，key为页面标识，event为事件名称
     */
    public void addExtraTime(String key,String event,long time){
        // Unlike addExtraInfo this never creates a record, so times added before startTracking or
        // startRequest are lost; the same event name overwrites the earlier time.
        try {
            PageRecord record = records.get(key);
            if (record != null) {
                ConcurrentHashMap<String, Long> extra = record.extraTimes;
                if (extra != null) {
                    extra.put(event, time);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Creates the record and its JSON on first use; a repeated k overwrites its value.
     */
    public void addExtraInfo(String key,String k,String v){
        try {
            PageRecord record = records.get(key);
            if (record == null) {
                record = new PageRecord();
                records.put(key, record);
            }
            if (record.extraInfo == null) {
                record.extraInfo = new JSONObject();
            }
            record.extraInfo.put(k, v);
        }catch (Exception e){}
    }


    /**
     * Adds typeId and occurTime, the current time in seconds with six decimals, e.g. 1234 ms gives
     * 1.234000; Locale.US keeps the dot separator whatever the device locale.
     */
    public void sendReport(HashMap<String, String> hashMap){
        try {
            if (hashMap != null) {
                hashMap.put("typeId", "11");
                long time=System.currentTimeMillis();
                double t=(time/1000.0);
                DecimalFormat df=new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
                hashMap.put("occurTime", df.format(t));
            }else {
                return;
            }
            if (PrileVelConfig.enabled){
                JSONObject object=new JSONObject(hashMap);
                object.toString();
            }
            // With no listener set, the built report is dropped.
            if (reportListener!=null){
                reportListener.onReport(hashMap);
            }
        }catch (Exception e){
        }
    }
    public void setReportListener(MonitorContext listener){
        this.reportListener=listener;
    }
    /**
     * Without a tracker, startTracking creates no records, so nothing gets an enter time and
     * nothing is reported.
     */
    public void setTracker(FragmentLaunchMonitor tracker){
        this.tracker=tracker;
    }
}
