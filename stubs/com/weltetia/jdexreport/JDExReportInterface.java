/*
 * Stand-in for the exception-report SDK: reports are written to the log (nothing is uploaded),
 * the account name is hashed locally.
 */
package com.weltetia.jdexreport;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class JDExReportInterface {
    private static volatile String pin;

    private JDExReportInterface() {
    }

    public static void setPin(String userPin) {
        pin = userPin;
    }

    /** The SHA-256 hex of the pin, empty for none. */
    public static String getEncryptLoginUserName(String userPin) {
        if (userPin == null || userPin.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(userPin.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Logs the report: the error's code, type and message plus the given values. */
    public static void sendData(Context context, JDError error, HashMap<String, String> values) {
        Map<String, String> report = new HashMap<>();
        if (values != null) {
            report.putAll(values);
        }
        if (error != null) {
            report.put("errCode", error.errCode);
            report.put("errType", error.errType);
            if (error.errMsg != null) {
                report.put("errMsg", error.errMsg);
            }
        }
        if (pin != null) {
            report.put("pin", pin);
        }
        Log.i("JDExReport", report.toString());
    }
}
