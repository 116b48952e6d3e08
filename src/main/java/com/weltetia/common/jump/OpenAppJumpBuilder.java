package com.weltetia.common.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An openapp link to open in this app: given whole, or built from its parts
 * (scheme://host?params={"category":...,"des":...,more}).
 */
public class OpenAppJumpBuilder {
    private final Uri uri;

    OpenAppJumpBuilder(Uri uri) {
        this.uri = uri;
    }

    /** Opens the link in this app; false when no screen handles it. */
    public boolean jump(Context context) {
        return OpenAppJumpController.dispatchJumpRequestInApp(context, uri);
    }

    public static class Builder {
        private Uri uri;
        private String scheme = JumpUtil.SCHEME;
        private String host = "virtual";
        private String category = "jump";
        private String des;
        private final JSONObject params = new JSONObject();

        public Builder() {
        }

        public Builder(Uri uri) {
            this.uri = uri;
        }

        /** An empty part keeps the default (openapp scheme, host "virtual", category "jump"). */
        public Builder scheme(String scheme) {
            if (!TextUtils.isEmpty(scheme)) {
                this.scheme = scheme;
            }
            return this;
        }

        public Builder host(String host) {
            if (!TextUtils.isEmpty(host)) {
                this.host = host;
            }
            return this;
        }

        public Builder category(String category) {
            if (!TextUtils.isEmpty(category)) {
                this.category = category;
            }
            return this;
        }

        public Builder des(String des) {
            this.des = des;
            return this;
        }

        /** One more parameter of the link. */
        public Builder map(String key, String value) {
            try {
                params.put(key, value);
            } catch (Exception ignored) {
                // a null key is left out
            }
            return this;
        }

        /** The whole link when one was given, else the link built from the parts. */
        public OpenAppJumpBuilder build() {
            if (uri != null) {
                return new OpenAppJumpBuilder(uri);
            }
            try {
                params.put("category", category);
                params.put(JumpUtil.KEY_DES, des != null ? des : "");
            } catch (Exception ignored) {
                // keys are not null
            }
            return new OpenAppJumpBuilder(new Uri.Builder().scheme(scheme).authority(host)
                    .appendQueryParameter("params", params.toString()).build());
        }
    }
}
