/*
 * Holds one bundle install request as a value built through the nested Builder: the builder
 * collects the bundle name, progress style, download type and listeners, and build() copies them
 * into a new request. Whoever runs the install then calls notifySuccess or notifyFailure, which
 * run each listener of that kind in the order it was added.
 */
package com.weltetia.aura.provided.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A request to install one plugin bundle, with the listeners told of the outcome.
 */
public class AuraInstallRequest {
    public interface IOnSuccessListener {
        void onSuccess();
    }

    public interface IOnFailerListener {
        void onFailure(Exception exception);
    }

    private final String bundleName;
    private final String auraInstallStyle;
    private final int downloadType;
    private final List<IOnSuccessListener> successListeners;
    private final List<IOnFailerListener> failerListeners;

    AuraInstallRequest(Builder builder) {
        this.bundleName = builder.bundleName;
        this.auraInstallStyle = builder.auraInstallStyle;
        this.downloadType = builder.downloadType;
        // Copying into a fresh list before wrapping means listeners added to the builder after
        // build() never reach this request, and the request's own lists cannot be changed.
        this.successListeners = Collections.unmodifiableList(new ArrayList<>(builder.successListeners));
        this.failerListeners = Collections.unmodifiableList(new ArrayList<>(builder.failerListeners));
    }

    public String getBundleName() {
        return bundleName;
    }

    /** Style of the install progress UI; null for a silent install. */
    public String getAuraInstallStyle() {
        return auraInstallStyle;
    }

    /** 0: download on any network, 1: silent download. */
    public int getDownloadType() {
        return downloadType;
    }

    /**
     * Runs the success listeners in insertion order and does nothing when none were added; an
     * exception thrown by one stops the later ones.
     */
    public void notifySuccess() {
        for (IOnSuccessListener listener : successListeners) {
            listener.onSuccess();
        }
    }

    public void notifyFailure(Exception exception) {
        for (IOnFailerListener listener : failerListeners) {
            listener.onFailure(exception);
        }
    }

    public static class Builder {
        private String bundleName;
        private String auraInstallStyle;
        private int downloadType;
        private final List<IOnSuccessListener> successListeners = new ArrayList<>();
        private final List<IOnFailerListener> failerListeners = new ArrayList<>();

        public Builder setBundleName(String bundleName) {
            this.bundleName = bundleName;
            return this;
        }

        public Builder setAuraInstallStyle(String style) {
            this.auraInstallStyle = style;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        /**
         * Null listeners are dropped here, so the notify loops never meet a null entry.
         */
        public Builder addOnSuccessListener(IOnSuccessListener listener) {
            if (listener != null) {
                successListeners.add(listener);
            }
            return this;
        }

        public Builder addOnFailerListener(IOnFailerListener listener) {
            if (listener != null) {
                failerListeners.add(listener);
            }
            return this;
        }

        /**
         * Each call makes a request with its own copies of the lists, so one builder can yield
         * several independent requests.
         */
        public AuraInstallRequest build() {
            return new AuraInstallRequest(this);
        }
    }
}
