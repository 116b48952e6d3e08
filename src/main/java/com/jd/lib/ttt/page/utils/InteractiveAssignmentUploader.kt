/*
 * Sends one asynchronous request carrying the assignmentToken from the page url. It sends only
 * when the uploadInteractive switch is on, the user is logged in and the token is present;
 * otherwise it returns without doing anything.
 */
package com.jd.lib.ttt.page.utils

import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.common.login.LoginUserBase
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.jdsdk.config.Configuration
import com.weltetia.jdsdk.network.toolbox.HttpSetting
import com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory

object InteractiveAssignmentUploader {

    /**
     * 发送交互任务请求
     */
    fun uploadInteractiveAssignment(url: String?) {
        if (url == null) return

        if (!BabelSwitches.uploadInteractive()) return
        if (!LoginUserBase.hasLogin()) return

        val assignmentToken: String? = BabelURLUtils.getQueryParameter(url, "assignmentToken")
        // An empty token is treated the same as a missing one.
        if (assignmentToken.isNullOrEmpty()) return

        val httpSetting: HttpSetting =
            HttpSettingFactory.createSetting("uploadInteractiveAssignment")
        httpSetting.setHost(Configuration.getCommonNewHost())
        httpSetting.putJsonParam("assignmentToken", assignmentToken)
        httpSetting.putJsonParam("actionType", 100032)
        httpSetting.setAttempts(1)
        httpSetting.setEffect(0)
        // The request is only queued on the async pool; nothing here waits for its result or
        // handles it.
        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting)
    }

}
