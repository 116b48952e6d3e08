package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.listener;

import android.view.View;

import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.bean.DateBean;

/** A day was chosen in single-choice mode. */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
