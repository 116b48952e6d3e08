// Stand-in for the network SDK's file downloader: only its HTTP stack lookup is used, and only the
// OkHttp stack exists here (other library types have no stack).
package com.jd.framework.network.filedown;

import android.content.Context;

import com.android.volley.LibType;
import com.android.volley.toolbox.OkHttpStack;

public final class JDFileDownloader {
    private static volatile JDFileDownloader instance;

    private final HttpStackFactory httpStackFactory = new HttpStackFactory();

    private JDFileDownloader() {
    }

    public static JDFileDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (JDFileDownloader.class) {
                if (instance == null) {
                    instance = new JDFileDownloader();
                }
            }
        }
        return instance;
    }

    public HttpStackFactory getHttpStackFactory() {
        return httpStackFactory;
    }

    public static final class HttpStackFactory {
        private final OkHttpStack okHttpStack = new OkHttpStack();

        public Object getHttpStack(LibType type) {
            return type == LibType.type_okhttp ? okHttpStack : null;
        }
    }
}
