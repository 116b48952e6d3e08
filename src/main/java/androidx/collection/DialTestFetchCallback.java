package androidx.collection;

import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.basic.sourcemanager.TNTemplateBatchDownloader;

import java.util.List;

/**
 * Result callback of the dial-testing batch download: the batch loader reports the outcome
 * itself, so nothing is left to do with the lists here.
 */
public final class DialTestFetchCallback implements TNTemplateBatchDownloader.IFetchCallback {

    @Override
    public final void onResult(List<TNLoadInfo> successInfos, List<TNLoadInfo> errorInfos) {
    }
}
