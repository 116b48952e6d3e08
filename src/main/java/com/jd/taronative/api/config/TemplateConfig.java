package com.jd.taronative.api.config;

import java.util.ArrayList;
import java.util.List;

/** A template's own settings: the appear observers its page runs. */
public class TemplateConfig {
    public List<AppearObserverOptionsBean> appearObserverOptions = new ArrayList<>();

    public boolean hasMtaConfig() {
        return appearObserverOptions != null && !appearObserverOptions.isEmpty();
    }

    /** A JS method to run once a view is visible past threshold for duration ms. */
    public static class AppearObserverOptionsBean {
        public String methodName;
        public int threshold;
        public long duration;
        public boolean isExposed;
    }
}
