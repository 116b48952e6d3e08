/*
 * Prints React logging calls to logcat under an application-tag prefix and keeps an in-memory copy
 * of the messages passed to the error, warning, wtf and generic log methods. A stored message is
 * dropped if it is empty, below a feature-flag minimum level, or contains any feature-flag
 * whitelist entry. Messages containing "[nr]" go to an uncapped list, and the rest go to a ring
 * buffer whose size comes from a feature flag. getRecentMessages drains both stores into one
 * string. A ReentrantLock guards both stores.
 */
package com.zenvevik.core.react.runtime;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.logging.LoggingDelegate;
import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlags;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * LoggingDelegate implementation which intercepts certain messages and stores them in memory
 * before printing them to logcat.
 */
public class InterceptingLoggingDelegate implements LoggingDelegate {
    /**
     * Single shared instance; the constructor is private, so callers use this field or
     * getInstance.
     */
    public static final InterceptingLoggingDelegate sInstance = new InterceptingLoggingDelegate();
    private String mApplicationTag = "unknown";
    private int mMinimumLoggingLevel = Log.WARN;
    /**
     * Ring buffer: currentIndex is the next slot to write and messageCount is the number of filled
     * slots, capped at currentMaxSize.
     */
    private String[] recentMessages;
    private int currentIndex = 0;
    private int messageCount = 0;
    private int currentMaxSize;

    /**
     * Grows until getRecentMessages clears it; it is not bounded by the ring size.
     */
    private ArrayList<String> nrLogs = new ArrayList<>();

    private final ReentrantLock lock = new ReentrantLock();

    private void ensureCapacity() {
        // Runs before every write and read, so a changed flag value resizes the buffer; the floor
        // of 1 keeps the modulo arithmetic from dividing by zero.
        int newMaxSize = Math.max(1, ReactNativeFeatureFlags.getLogsAppendMaxCount());
        if (newMaxSize != currentMaxSize) {
            String[] newRecentMessages = new String[newMaxSize];

            if (messageCount > 0) {
                int messagesToCopy = Math.min(messageCount, newMaxSize);
                // A buffer that is not full holds its messages contiguously in slots 0 to
                // currentIndex-1, so the newest ones are copied as one block; with size 5, count
                // 3, index 3 and new size 2, this copies slots 1 and 2.
                if (messageCount < currentMaxSize) {
                    int startIndex = Math.max(0, currentIndex - messagesToCopy);
                    System.arraycopy(recentMessages, startIndex, newRecentMessages, 0, messagesToCopy);
                } else {
                    // A full buffer has its oldest message at currentIndex, so this walks
                    // backwards with wraparound; with size 4, index 1 and new size 2, it reads
                    // slots 3 and then 0, keeping oldest-first order.
                    for (int i = 0; i < messagesToCopy; i++) {
                        int sourceIndex = (currentIndex - messagesToCopy + i + currentMaxSize) % currentMaxSize;
                        newRecentMessages[i] = recentMessages[sourceIndex];
                    }
                }
                // Copied messages occupy slots 0 to messagesToCopy-1; if they fill the new array,
                // the next write wraps to slot 0, which is the oldest.
                currentIndex = messagesToCopy % newMaxSize;
                messageCount = Math.min(messageCount, newMaxSize);
            } else {
                currentIndex = 0;
                messageCount = 0;
            }
            recentMessages = newRecentMessages;
            currentMaxSize = newMaxSize;
        }
    }

    private InterceptingLoggingDelegate() {
        currentMaxSize = Math.max(1, ReactNativeFeatureFlags.getLogsAppendMaxCount());
        recentMessages = new String[currentMaxSize];
    }

    public static InterceptingLoggingDelegate getInstance() {
        return sInstance;
    }

    private static String getMsg(final String s, Throwable throwable) {
        return s + "\n" + getStackTraceString(throwable);
    }

    private static String getStackTraceString(final Throwable tr) {
        if (tr == null) {
            return "";
        }
        final StringWriter tStringWriter = new StringWriter();
        final PrintWriter tPrintWriter = new PrintWriter(tStringWriter);
        tr.printStackTrace(tPrintWriter);
        return tStringWriter.toString();
    }

    private boolean isLogInWhiteList(String logString) {
        // A message containing any entry is kept out of storage, but it is still printed to
        // logcat.
        Set<String> whiteList = ReactNativeFeatureFlags.getLogsAppendWhiteList();

        if (whiteList.isEmpty()) {
            return false;
        }

        Set<String> copyList = new HashSet<>(whiteList);

        for (String s : copyList) {
            if (logString.contains(s)) {
                return true;
            }
        }

        return false;
    }

    private void storeMessage(String message, int level) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
         // Compared against the android.util.Log priority constants the callers pass.
         int minLoggingLevel = ReactNativeFeatureFlags.getLogsAppendMinLevel();
        if (level < minLoggingLevel) {
            return;
        }

        if (isLogInWhiteList(message)) {
            return;
        }

        lock.lock();
        try {
            // These messages skip the ring buffer and are never evicted by newer messages.
            if (message.contains("[nr]")) {
                nrLogs.add(message);

                return;
            }


            // The resize must happen before the write so that currentIndex is valid in the current
            // array.
            ensureCapacity();
            recentMessages[currentIndex] = message;
            // Once messageCount reaches the cap, each write overwrites the oldest message.
            currentIndex = (currentIndex + 1) % currentMaxSize;
            if (messageCount < currentMaxSize) {
                messageCount++;
            }
        } finally {
            lock.unlock();
        }
    }

    private void println(int level, String tag, String msg) {
        Log.println(level, prefixTag(tag), msg);
    }

    private String prefixTag(String tag) {
        String applicationTag = mApplicationTag;
        // The default gives "unknown:Tag"; setting the tag to null prints the bare tag.
        if (applicationTag != null) {
            return applicationTag + ":" + tag;
        }
        return tag;
    }

    // region LoggingDelegate implementation
    @Override
    public void d(String tag, String message) {
        println(Log.DEBUG, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        // Only the message is stored, not the stack trace; wtf is also stored and printed at ERROR
        // level.
        storeMessage(message, Log.ERROR);
        println(Log.ERROR, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        println(Log.INFO, tag, message);
    }

    @Override
    public void v(String tag, String message) {
        println(Log.VERBOSE, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        storeMessage(message, Log.WARN);
        println(Log.WARN, tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        storeMessage(message, Log.ERROR);
        println(Log.ERROR, tag, message);
    }

    private void println(int level, String tag, String msg, Throwable tr) {
        // getMsg appends a newline and the stack trace; a null throwable leaves just a trailing
        // newline.
        Log.println(level, prefixTag(tag), getMsg(msg, tr));
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        println(Log.DEBUG, tag, message, throwable);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        storeMessage(message, Log.ERROR);
        println(Log.ERROR, tag, message, throwable);
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        println(Log.INFO, tag, message, throwable);
    }

    @Override
    public void v(String tag, String message, Throwable throwable) {
        println(Log.VERBOSE, tag, message, throwable);
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        storeMessage(message, Log.WARN);
        println(Log.WARN, tag, message, throwable);
    }

    @Override
    public void wtf(String tag, String message, Throwable throwable) {
        storeMessage(message, Log.ERROR);
        println(Log.ERROR, tag, message, throwable);
    }

    @Override
    public int getMinimumLoggingLevel() {
        return mMinimumLoggingLevel;
    }

    @Override
    public boolean isLoggable(int level) {
        // The printing methods do not check this level; it only answers callers that ask.
        return mMinimumLoggingLevel <= level;
    }

    @Override
    public void log(int level, String tag, String message) {
        // The caller's level decides whether the message is stored, so any level at or above the
        // flag minimum qualifies.
        storeMessage(message, level);
        println(level, tag, message);
    }

    @Override
    public void setMinimumLoggingLevel(int level) {
        mMinimumLoggingLevel = level;
    }

    public void setApplicationTag(String applicationTag) {
        mApplicationTag = applicationTag;
    }
    // endregion

    public String getRecentMessages() {
        // Snapshots and resets the state under the lock, then builds the string outside it to keep
        // the locked section short.
        lock.lock();
        int _currentIndex = 0;
        int _messageCount = 0;
        int _currentMaxSize = 0;
        String[] _recentMessages = null;

        ArrayList<String> _nrLogs = null;

        try {
            // Applies any pending size change so the snapshot layout matches _currentMaxSize.
            ensureCapacity();

            _recentMessages = recentMessages.clone();
            _currentIndex = currentIndex;
            _messageCount = messageCount;
            _currentMaxSize = currentMaxSize;
            _nrLogs = new ArrayList<>(nrLogs);

            currentIndex = 0;
            // A fresh array empties the buffer; the clone above still holds the old contents.
            recentMessages = new String[currentMaxSize];
            messageCount = 0;

            nrLogs.clear();
        } finally {
             lock.unlock();
        }

        StringBuilder messagesBuilder = new StringBuilder();

        // "[nr]" messages come first, and every entry is followed by ";\n".
        for (String log : _nrLogs) {
            messagesBuilder.append(log).append(";\n");
        }

        // A buffer that is not full is read from slot 0 up to the write index; a full one starts
        // at currentIndex, so with size 3 and index 1 it reads slots 1, 2, then 0, from oldest to
        // newest.
        if (_messageCount < _currentMaxSize) {
            for (int i = 0; i < _currentIndex; i++) {
                String sequentialMessage = _recentMessages[i];

                if (!TextUtils.isEmpty(sequentialMessage)) {
                    messagesBuilder.append(sequentialMessage).append(";\n");
                }
            }
        } else {
            for (int i = 0; i < _currentMaxSize; i++) {
                int index = (_currentIndex + i) % _currentMaxSize;
                String message = _recentMessages[index];

                if (!TextUtils.isEmpty(message)) {
                    messagesBuilder.append(message).append(";\n");
                }
            }
        }
        return messagesBuilder.toString();
    }
}
