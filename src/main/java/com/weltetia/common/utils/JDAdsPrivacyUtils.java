/*
 * Sends the stored ad-privacy choice to a remote endpoint. requestAdsSwitch reads a JSON string
 * from shared preferences, puts the device UUID in a map and passes it through PHCEngine, then
 * posts a task to the executor from ThreadManager.single() that sends a JSON POST body holding the
 * resulting string and the type, operate and reqType fields. The response is read only when
 * OKLog.D is on, and each exception inside the task is caught.
 */
package com.weltetia.common.utils;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.phc.PHCEngine;
import com.weltetia.common.xbridge.AdvertBridge;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.depend.DependUtil;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

public class JDAdsPrivacyUtils {

    public static void requestAdsSwitch(){
        String privacyJsonString = SharedPreferencesUtil.getString(AdvertBridge.spKEY,"");
        // Returns early when nothing has been stored, since getString falls back to the empty
        // default.
        if(TextUtils.equals(privacyJsonString,"")){return;}

        // Parsed on the calling thread before anything is posted; the task below captures this
        // object and reads its fields later.
        JDJSONObject privacyJsonObject = JDJSON.parseObject(privacyJsonString);
        HashMap<String, String> params = new HashMap<>();
        params.put("ud", DependUtil.getInstance().getDepend().getUUID());

        PHCEngine phcEngine = PHCEngine.d(JdSdk.getInstance().getApplication());
        // Final so the anonymous Runnable can capture it; after URL-encoding it becomes the uuid
        // field of the request body.
        final String encryptDataString = phcEngine.b(params, PHCEngine.a.MODIFIED_BASE64);
        if(OKLog.D) JDJSON.parseObject(encryptDataString).toJSONString();
        // requestAdsSwitch returns before the request is sent; all network work runs in this
        // posted task.
        ThreadManager.single().post(new Runnable() {
            @Override
            public void run() {
                String urlString = "https://ads-api.example/adswitch/change";
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(urlString);
                    urlConnection = (HttpURLConnection) url.openConnection();


                    if (urlConnection != null) {
                        // Output must be enabled so getOutputStream can be used for the POST body.
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setInstanceFollowRedirects(true);
                        urlConnection.setRequestProperty("Accept", "application/json");
                        urlConnection.setRequestProperty("Content-type", "application/json;charset=utf-8");
                        urlConnection.setRequestMethod("POST");
                        final JSONObject data = new JSONObject();
                        data.put("uuid", URLEncoder.encode(encryptDataString, "UTF-8"));
                        // Fields missing from the stored JSON become 0 through optInt rather than
                        // failing.
                        data.put("type",privacyJsonObject.optInt("type"));
                        data.put("operate",privacyJsonObject.optInt("operate"));
                        data.put("reqType",privacyJsonObject.optInt("reqType"));
                        String content = data.toString();

                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = null;
                        writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write("" + content);
                        writer.flush();
                        writer.close();
                        os.close();
                        urlConnection.connect();
                        InputStream is;
                        // An HTTP error status makes getInputStream throw, so the error stream is
                        // used instead and a body can still be read.
                        try {
                            is = urlConnection.getInputStream();
                        } catch (IOException e) {
                            is = urlConnection.getErrorStream();
                        }
                        BufferedSource bufferedSource = Okio.buffer(Okio.source(is));
                        // Status and body are read only when OKLog.D is on; otherwise the stream
                        // is left unread and the connection is closed in finally.
                        if(OKLog.D) {
                            urlConnection.getResponseCode();
                            bufferedSource.readUtf8();
                        }
                    }
                } catch (Exception e) {
                    if(OKLog.D) e.toString();
                } finally {
                    // Runs on success and on failure, so the connection is released either way.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }
}
