package com.branorio.trace.event;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.branorio.bury.proguard.APIKeep;
import com.branorio.trace.IExtendedParam;

import java.util.Map;

/**
 * A trace event being built: custom params and upload mode, common to product and development
 * events.
 */
@APIKeep
public interface IEvent {

    @Nullable
    String getString(@Nullable String key);

    IEvent put(@Nullable String key, @Nullable String value);

    IEvent put(@Nullable String key, @Nullable Number value);

    IEvent put(@Nullable String key, @Nullable Boolean value);

    IEvent put(@Nullable String key, @Nullable Character value);

    IEvent putAll(@Nullable JsonObject map);

    IEvent putAll(@Nullable Map<String, String> map);

    IEvent putAll(@Nullable IExtendedParam extendedParam);

    IEvent setUploadMode(int uploadMode);
}
