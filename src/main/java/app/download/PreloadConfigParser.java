package app.download;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.init.PreDownloadHelper;
import com.weltetia.jdsdk.xdownloader.impl.DownloaderImpl;

/**
 * Parses the scene pre-download config off the network thread and hands it to PreDownloadHelper, which
 * caches and keeps it; text that is not a JSON object changes nothing.
 */
public final class PreloadConfigParser implements Runnable {
    public final DownloaderImpl downloader;
    public final String config;

    public PreloadConfigParser(DownloaderImpl downloader, String config) {
        this.downloader = downloader;
        this.config = config;
    }

    @Override
    public void run() {
        PreDownloadHelper.savePreDownloadConfig(JDJSON.optParseObject(config));
    }
}
