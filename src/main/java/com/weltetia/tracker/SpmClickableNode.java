/*
 * Holder for a view's click parameters, an extra key-value map and a parameter callback, built
 * through Builder. build attaches the new node to the view as a tag under key_data_click_param.
 * Depending on a config switch, the tag is set at once or half a second later on the main thread.
 */
package com.weltetia.tracker;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.weltetia.common.R;
import com.weltetia.jdma.minterface.ClickInterfaceParam;

import config.ConfigSwitch;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储SpmView信息。
 */
public class SpmClickableNode {
    private final ClickInterfaceParam clickParam;
    private final IClickParamCallback callback;
    /**
     * Holds the same map object the builder used, so addExt calls on the builder after build still
     * change this node's extras.
     */
    private final Map<String, String> ext;

    public static Builder newBuilder(View view) {
        return new Builder(view);
    }

    private SpmClickableNode(Builder builder) {
        this.clickParam = builder.clickParam;
        this.ext = builder.ext;
        this.callback = builder.callback;
    }

    public ClickInterfaceParam getClickParam() {
        return clickParam;
    }

    public IClickParamCallback getClickParamCallback() {
        return callback;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public static class Builder {
        private final View view;
        private ClickInterfaceParam clickParam;
        private Map<String, String> ext;
        private IClickParamCallback callback;

        public Builder(View view) {
            // Starts with an empty map so addExt works without ext being called first.
            this.ext = new HashMap<>();
            this.view = view;
        }

        public Builder clickParam(ClickInterfaceParam clickParam) {
            this.clickParam = clickParam;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            // Replaces the map. Later addExt calls write into the map passed in here.
            this.ext = ext;
            return this;
        }

        public Builder addExt(String key, String value) {
            this.ext.put(key, value);
            return this;
        }

        public Builder clickParamCallback(IClickParamCallback callback) {
            this.callback = callback;
            return this;
        }

        public SpmClickableNode build() {
            final SpmClickableNode node = new SpmClickableNode(this);
            // With the switch on, the node is returned at once but the tag is set only 500 ms
            // later on the main looper, whatever thread called build. Reading the tag right after
            // build then finds no node or an earlier one.
            if(ConfigSwitch.isEnabled("JDHttpToolKit","network","spm_delay_setTag","1","1")){
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A builder made with a null view still returns a node; it just tags
                        // nothing.
                        if (view != null) {
                            view.setTag(R.id.key_data_click_param, node);
                        }
                    }
                }, 500);
            }else {
                if (view != null) {
                    view.setTag(R.id.key_data_click_param, node);
                }
            }
            return node;
        }
    }

    /**
     * Supplies click parameters and extras when asked. A node only stores it and hands it out
     * through getClickParamCallback.
     */
    public interface IClickParamCallback {
        ClickInterfaceParam getClickInterfaceParam();
        Map<String,String> getExtMap();
    }
}
