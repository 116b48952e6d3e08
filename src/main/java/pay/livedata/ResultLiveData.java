package pay.livedata;

import androidx.lifecycle.MutableLiveData;

import pay.model.PayData;

/**
 * The pay step's PayData: the pay services post it, the payer observes it.
 */
public final class ResultLiveData extends MutableLiveData<PayData> {
}
