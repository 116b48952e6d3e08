/*
 * Handles the "shareOrder" des by opening the comment-publish web page with order, SKU and source
 * extras through the "m" des. The host is the beta or production one, depending on
 * Configuration.isBeta(). The incoming bundle is edited in place when non-null.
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
 * 晒单 重定向提取Des
 */
@Des(des = "shareOrder")
class ShareOrderJumpRedirect : BaseDesJump() {
    override fun forward(context: Context?, bundle: Bundle?) {
        val extras = bundle ?: Bundle()
        extras.remove("category")
        extras.remove("params")
        extras.remove("urlWithoutParam")
        extras.putString("orderId", extras.getString("orderId", ""))
        // skuId is set unconditionally from wareId, so a missing wareId stores null under skuId.
        extras.putString("skuId", extras.getString("wareId"))
        extras.putString("hideNavi", "1")
        extras.putBoolean("navShow", false)
        extras.putBoolean("rewardShow", true)
        extras.putString("osPlant", "jdtj")

        val medal = extras.getString("prePage")
        // source is added only when prePage exists, unlike the other publish redirects, which copy
        // it even when null.
        if (medal != null) {
            extras.putString("source", medal)
        }

        val commentType = extras.getString("commentType")
        if (commentType != null) {
            extras.putString("commentType", commentType)
        }

        val commentPublishUrl: String = if (Configuration.isBeta()) {
            "https://beta-comment.m.jd.com/m-rate/rate-publish"
        } else {
            "https://comment.m.jd.com/m-rate/rate-publish"
        }
        val activityBundle = Bundle()
        activityBundle.putString("url", commentPublishUrl.appendUrlParams(extras))

        JumpUtil.execJumpByDes("m", context, activityBundle)
        activityBundle.getString("url")
    }
}
