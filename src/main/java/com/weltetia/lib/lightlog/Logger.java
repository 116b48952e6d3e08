/*
 * Filters log calls and forwards them to a pluggable ILog sink, which is MLogCat unless another
 * sink is given. Each println first checks that logging is on and a sink is set, then drops any
 * priority below minLogLevel, then builds the tag from the fixed tag plus the call's tag or the
 * default dynamic tag. Every setter except setILog returns the logger, so configuration calls can
 * be chained.
 */
package com.weltetia.lib.lightlog;

import android.text.TextUtils;
import android.util.Log;

public class Logger extends AbstractLogger{
    private boolean enableLog; 

    private ILog    iLog; 
    /**
     * Compared against the Android Log priorities, from VERBOSE 2 up to ASSERT 7, so this default
     * lets every level through.
     */
    private int     minLogLevel = Log.VERBOSE; 

    private String  fixedTag            = "LightLog"; 
    private String  defaultDynamicTag   = "";

    public Logger() { 
        this(true); 
    }

    public Logger(ILog iLog) {
        this(true, iLog); 
    }

    public Logger(boolean enableLog) {
        this(enableLog, new MLogCat());
    }

    public Logger(boolean enableLog, ILog iLog) { 
        this.enableLog = enableLog; 
        this.iLog = iLog; 
    }

    public Logger(boolean enableLog, String fixedTag) {
        this.enableLog = enableLog; 
        this.iLog = new MLogCat(); 
        this.setFixedTag(fixedTag);
    } 

    public String getDefaultDynamicTag() { 
        return defaultDynamicTag; 
    }

    public String getFixedTag() {
        return fixedTag; 
    }

    public int getMinLogLevel() {
        return minLogLevel; 
    }

    // Level enable or not 
    public boolean isEnableA() { return isEnableLog() && 7 >= minLogLevel; } 
    public boolean isEnableD() { return isEnableLog() && 3 >= minLogLevel; } 
    public boolean isEnableE() { return isEnableLog() && 6 >= minLogLevel; } 
    public boolean isEnableI() { return isEnableLog() && 4 >= minLogLevel; } 
    public boolean isEnableV() { return isEnableLog() && 2 >= minLogLevel; } 
    public boolean isEnableW() { return isEnableLog() && 5 >= minLogLevel; } 
    
    @Override
    public boolean isEnableLog() { 
        // A null sink counts as disabled, so the println methods skip a missing iLog rather than
        // calling it.
        return enableLog && iLog != null; 
    }

    // config field 
    public Logger setDefaultDynamicTag(String tag) { 
        this.defaultDynamicTag = tag; 
        return this; 
    }

    public Logger setEnableLog(boolean enableLog) {
        this.enableLog = enableLog; 
        return this; 
    }

    public Logger setFixedTag(String fixedTag) {
        // Null becomes empty, and generateRealTag still adds the dash after it: tag "Net" then
        // gives "-Net".
        this.fixedTag = fixedTag == null ? "" : fixedTag; 
        return this; 
    }

    public void setILog(ILog iLog) { 
        this.iLog = iLog; 
    }

    public Logger setMinLogLevel(int logLevel) { 
        this.minLogLevel = logLevel; 
        return this; 
    }


    @Override
	public void println(int priority, String tag, String message) {
        if(isEnableLog()) {
            if(priority >= minLogLevel) {
                // A null or empty message is sent as a single space.
                iLog.println(priority, generateRealTag(tag),  TextUtils.isEmpty(message) ? " " : message);
            }
        }
    }

    @Override
	public void println(int priority, String tag, String message, Throwable thr) {
        if(isEnableLog()) {
            if(priority >= minLogLevel) {
                // Sinks that implement IThrLog receive the Throwable itself; others get its stack
                // trace appended to the message after a newline.
                if( !(iLog instanceof IThrLog)) { 
                    iLog.println(priority, generateRealTag(tag), message + "\n"
						+ Log.getStackTraceString(thr));
                }else{
                    ((IThrLog)iLog).println(priority, generateRealTag(tag), message, thr); 
                }
            }
        }
    }

    /**
     * With fixedTag "LightLog": tag "Net" gives "LightLog-Net"; a null or empty tag with
     * defaultDynamicTag "UI" gives "LightLog-UI"; with both empty, the result is just "LightLog".
     */
    private String generateRealTag(String tag) {
        if(! TextUtils.isEmpty(tag)) {
            return fixedTag + "-" + tag;
        }else if( ! TextUtils.isEmpty(defaultDynamicTag)) {
            return fixedTag + "-" + defaultDynamicTag;
        }else{
            return fixedTag; 
        }
    }
}
