/*
 * Holds the cashier pay page's shared objects: three LiveData channels for loading, events and pay
 * results, lazily built repositories, and a PageNavigator bound to the page state. Each repository
 * getter creates its object on first call and reuses it afterwards. onCleared drops the
 * repositories, so a later getter call would build fresh ones.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel2;

import cashier.event.CashierResultEvent;

import base.ViewState;

import navigation.PageNavigator;

import pay.livedata.DataLiveData;
import pay.livedata.PayRepository;
import pay.livedata.ResultLiveData;

import state.CashierState;
import stateholder.ShortFinishStateHolder;

public class CashierPayViewModel extends BaseViewModel2 {
    /**
     * Built lazily by getConfigRepository and reset to null in onCleared, like the other two
     * repositories.
     */
    public DataLiveData configRepository;
    public ResultLiveData orderRepository;
    public PageNavigator navigator;

    public PayRepository payRepository;

    /** The short-finish page's launch values and kept state. */
    public String extParam;
    public String payParam;
    public ShortFinishStateHolder stateHolder;

    /** The pay result the short-finish page observes (CashierResultEvent). */
    private final MutableLiveData<CashierResultEvent> resultLiveData = new MutableLiveData<>();

    /** Loading overlay items (PayChannelInfo: type 3 shows one with its name, type 4 hides it). */
    private final MutableLiveData loadingLiveData = new MutableLiveData();

    /** The page's events (CashierEvent). */
    private final MutableLiveData eventData = new MutableLiveData();

    public final MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public final MutableLiveData getEventData() {
        return eventData;
    }

    public final MutableLiveData<CashierResultEvent> getResultLiveData() {
        return resultLiveData;
    }

    public final PayRepository getPayRepository() {
        if (payRepository == null) {
            payRepository = new PayRepository();
        }
        return payRepository;
    }

    public final DataLiveData getConfigRepository() {
        if (configRepository == null) {
            configRepository = new DataLiveData();
        }
        return configRepository;
    }


    public final ResultLiveData getOrderRepository() {
        if (orderRepository == null) {
            orderRepository = new ResultLiveData();
        }
        return orderRepository;
    }

    /**
     * createState builds a CashierState, which is why getState and getNavigator can cast the base
     * state to that type.
     */
    @Override
    public final ViewState createState() {
        return new CashierState();
    }

    @Override
    public CashierState getState() {
        return (CashierState) super.getState();
    }

    public final PageNavigator getNavigator() {
        if (navigator == null) {
            // The navigator keeps a reference to this state object, so later changes made to the
            // same object are visible to it.
            CashierState state = (CashierState) getState();
            PageNavigator pageNavigator = new PageNavigator();
            pageNavigator.state = state;
            navigator = pageNavigator;
        }
        return navigator;
    }

    /** The reporter of invalid pay parameters: the navigator. */
    public final PageNavigator getParamReporter() {
        return getNavigator();
    }

    @Override public final void onCleared() {
        super.onCleared();
        // Only the fields are cleared; a getter called after this creates a new instance.
        if (payRepository != null) {
            payRepository = null;
        }
        if (orderRepository != null) {
            orderRepository = null;
        }
        if (configRepository != null) {
            configRepository = null;
        }
    }
}
