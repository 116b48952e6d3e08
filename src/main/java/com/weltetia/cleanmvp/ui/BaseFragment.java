package com.weltetia.cleanmvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weltetia.common.BaseActivity;

/**
 * Base of the app's fragments: keeps the hosting BaseActivity, builds the view through
 * onCreateViews(), carries the page id for page-view reports and lets the host pass key events.
 */
public class BaseFragment extends Fragment {

    /**
     * The hosting activity while attached, else null.
     */
    public BaseActivity thisActivity;
    public String page_id = "";
    public boolean isUseBasePV = true;

    public void setIsUseBasePV(boolean useBasePV) {
        isUseBasePV = useBasePV;
    }

    public void setPageId(String pageId) {
        page_id = pageId == null ? "" : pageId;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            thisActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        thisActivity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViews(inflater, savedInstanceState);
    }

    /**
     * The fragment's view; none by default.
     */
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * A key event from the host activity; true when this fragment consumed it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
