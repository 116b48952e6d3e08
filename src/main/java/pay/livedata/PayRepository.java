package pay.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * The pay result that the cashier page observes. Raw, because the pay flows post their own result
 * event types into it.
 */
@SuppressWarnings("rawtypes")
public class PayRepository extends MutableLiveData {
}
