package com.jd.jdlite.lib.home.model.state;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;

/**
 * Hands next pages and the list footer state (0 loading more, 5 no more) from the paging
 * interactor to the list page.
 */
public class BabelViewModel extends ViewModel {
    private final MutableLiveData<BabelPageEntity> nextPageEntity = new MutableLiveData<>();
    private final MutableLiveData<Integer> footerState = new MutableLiveData<>();

    public LiveData<BabelPageEntity> getNextPageEntity() {
        return nextPageEntity;
    }

    public void setNextBabelPageEntity(BabelPageEntity entity) {
        nextPageEntity.postValue(entity);
    }

    public LiveData<Integer> getFooterState() {
        return footerState;
    }

    public void setFooterState(int state) {
        footerState.postValue(state);
    }
}
