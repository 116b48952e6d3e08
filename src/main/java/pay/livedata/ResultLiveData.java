package pay.livedata;

import androidx.lifecycle.LiveData;

import pay.model.PayData;

/**
 * Callers can only observe PayData here, because LiveData keeps setValue and postValue protected.
 */
public final class ResultLiveData extends LiveData<PayData> {
}
