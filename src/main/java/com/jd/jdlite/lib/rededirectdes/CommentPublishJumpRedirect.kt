/*
 * Handles the "commentAndShare" des by opening the comment-publish web page with the order-related
 * extras, through the "m" des. It differs from the "commentPublish" handler in two ways: it does
 * not map wareId to skuId, and it strips commentType.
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
 * 极简版评价发表唤醒页 重定向提取Des
 */
@Des(des = "commentAndShare")
class CommentPublishJumpRedirect : BaseDesJump() {
    override fun forward(context: Context?, bundle: Bundle?) {
        val extras = bundle ?: Bundle()
        extras.remove("category")
        extras.remove("params")
        extras.remove("urlWithoutParam")

        // Guarantees an orderId parameter, defaulting to an empty string.
        extras.putString("orderId", extras.getString("orderId", ""))
        extras.putString("hideNavi", "1")

        extras.putBoolean("navShow", false)
        extras.putBoolean("rewardShow", true)
        extras.putString("osPlant", "jdtj")

        extras.putString("source", extras.getString("prePage"))
        extras.remove("orderType")
        // commentType is always removed, so this entry point never passes a comment type to the
        // page.
        extras.remove("commentType")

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
