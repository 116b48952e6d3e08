package com.jd.lib.ttt.page.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;

/**
 * State of one channel page activity that its fragments share: the bottom navigation the page
 * asks for and the url the page was opened from.
 */
public class TTTActivityViewModel extends ViewModel {
    private final MutableLiveData<BottomNavTabEntity> bottomNavTab = new MutableLiveData<>();
    private String sourceUrl;

    public MutableLiveData<BottomNavTabEntity> getBottomNavTab() {
        return bottomNavTab;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
