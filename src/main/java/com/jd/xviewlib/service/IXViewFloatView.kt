/*
 * Declares a float view service that is set up with the Application and shows log text.
 */
package com.jd.xviewlib.service

import android.app.Application

interface IXViewFloatView {

    fun showLog(log: String?)


    fun initFloatView(mApplication: Application);
}
