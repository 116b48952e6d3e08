package pay.livedata;

import androidx.lifecycle.LiveData;

import pay.model.PayChannelInfo;

/**
 * Callers can only observe PayChannelInfo here, because LiveData keeps setValue and postValue
 * protected.
 */
public final class DataLiveData extends LiveData<PayChannelInfo> {
}
