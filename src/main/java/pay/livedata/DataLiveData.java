package pay.livedata;

import androidx.lifecycle.MutableLiveData;

import pay.model.PayChannelInfo;

/**
 * The page's loading items (PayChannelInfo); the pay flows post them, the page observes them.
 */
public final class DataLiveData extends MutableLiveData<PayChannelInfo> {
}
