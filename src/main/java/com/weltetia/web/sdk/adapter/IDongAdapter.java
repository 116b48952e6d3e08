package com.weltetia.web.sdk.adapter;

/**
 * An adapter through which the Dong core SDK uses an app service (config, log, report, download,
 * network...). Adapters are registered by name with DongSdkManager.registerDongAdapter.
 */
public interface IDongAdapter {
}
