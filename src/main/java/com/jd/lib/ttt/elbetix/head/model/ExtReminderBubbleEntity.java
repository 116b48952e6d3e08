/*
 * Holds a reminder bubble's image, size and interval. The window size scales width and height by
 * CashierMtaUtils.exposureCount over 1125. check rejects entries without an image or with a zero
 * dimension, and turns a zero interval into 3.
 */
package com.jd.lib.ttt.elbetix.head.model;

import android.text.TextUtils;

import app.layout.CashierMtaUtils;

public class ExtReminderBubbleEntity {
    public String imageUrl;
    public int width;
    public int  height;
    public long interval;


    public float getWindowHeight(){
        return CashierMtaUtils.exposureCount*height/1125f;
    }

    public float getWindowWidth(){
        return CashierMtaUtils.exposureCount*width/1125f;
    }


    public boolean check(){
        if(TextUtils.isEmpty(imageUrl))
            return false;

        if(width==0)
            return false;
        if(height==0)
            return false;

        if (interval == 0) {
            interval = 3;
        }

        return true;
    }
}
