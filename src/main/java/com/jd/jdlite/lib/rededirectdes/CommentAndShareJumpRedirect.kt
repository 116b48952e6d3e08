/*
 * Handles the "commentPublish" des by turning the incoming extras into query parameters for the
 * comment-publish web page. It then jumps to that page through the "m" des. A non-null incoming
 * bundle is edited in place rather than copied. The host is chosen by Configuration.isBeta().
 */
package com.jd.jdlite.lib.rededirectdes

import android.content.Context
import android.os.Bundle
import app.url.appendUrlParams
import com.weltetia.app.mall.basic.deshandler.BaseDesJump
import com.weltetia.app.mall.libs.Des
import com.weltetia.common.jump.JumpUtil
import com.weltetia.jdsdk.config.Configuration

/**
 *
 * through commentPublish 进行处理
 * 极简版评价发表唤醒页 重定向提取Des
 */
@Des(des = "commentPublish")
class CommentAndShareJumpRedirect : BaseDesJump() {
    override fun forward(context: Context?, bundle: Bundle?) {
        val extras = bundle ?: Bundle()
        extras.remove("category")
        extras.remove("params")
        extras.remove("urlWithoutParam")

        // Guarantees an orderId parameter, defaulting to an empty string when absent.
        extras.putString("orderId", extras.getString("orderId", ""))
        extras.putString("hideNavi", "1")

        //极简版：获取skuInfo
        val wareId = extras.getString("wareId")
        // wareId is copied to skuId only when present, and wareId itself stays in the extras, so
        // both are sent.
        if (wareId != null) {
            extras.putString("skuId", wareId)
        }
        extras.putBoolean("navShow", false)
        extras.putBoolean("rewardShow", true)
        extras.putString("osPlant", "jdtj")

        // Copies prePage into source even when it is missing, in which case a null is stored.
        extras.putString("source", extras.getString("prePage"))

        val commentType = extras.getString("commentType")
        if (commentType != null) {
            extras.putString("commentType", commentType)
        }
        extras.remove("orderType")

        val commentPublishUrl: String = if (Configuration.isBeta()) {
            "https://beta-comment.m.jd.com/m-rate/rate-publish"
        } else {
            "https://comment.m.jd.com/m-rate/rate-publish"
        }

        val activityBundle = Bundle()
        // Every remaining extra, including the booleans set above, goes to appendUrlParams to
        // build the final URL.
        activityBundle.putString("url", commentPublishUrl.appendUrlParams(extras))
        JumpUtil.execJumpByDes("m", context, activityBundle)
        activityBundle.getString("url")
    }
}
