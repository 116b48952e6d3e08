/*
 * Positioning data: a rectangle, an anchor view, and a string choosing how the view aligns to the
 * user's tap.
 */
package com.weltetia.common.XView2.entity;

import android.graphics.RectF;
import android.view.View;

public class LocationEntity {

    /**
     * 坐标类
     */
    public RectF rectF;

    public View pointView;

    /**
     * 指定定位位置类型 : left:视图左边与用户点击位置对齐；center：水平居中与用户点击位置对齐；top:顶部与用户点击位置对齐；right：离badge定位点的右边，视图与用户点击位置对齐
     */
    public String LocationStatus;


}
