package com.jd.lib.ttt.page.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Load status of a channel page activity's content ("1" once a page has finished loading), shared
 * by its fragments; the activity starts its task float when it turns "1".
 */
public class TTTActivityLoadViewModel extends ViewModel {
    private final MutableLiveData<String> load = new MutableLiveData<>();

    public MutableLiveData<String> getLoad() {
        return load;
    }

    public void setLoadStatus(String status) {
        load.setValue(status);
    }
}
