// Stand-in for the plugin bundle-update SDK's downloader hook: the stand-in SDK finds no bundle
// updates, so it never asks the app's downloader for anything.
package com.weltetia.aura.sdk.update.config;

public interface IDownloader {
}
