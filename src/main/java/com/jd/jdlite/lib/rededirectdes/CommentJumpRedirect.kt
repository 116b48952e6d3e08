/*
 * Handles the "comment" des. It unpacks a JSON string passed under "param" into flat extras and
 * opens the comment-list web page through the "m" des. The list page is on the beta or production
 * host, depending on Configuration.isBeta().
 */
package com.jd.jdlite.lib.rededirectdes

import android.content.Context
import android.os.Bundle
import app.url.appendUrlParams
import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.basic.deshandler.BaseDesJump
import com.weltetia.app.mall.libs.Des
import com.weltetia.common.jump.JumpUtil
import com.weltetia.jdsdk.config.Configuration

/**
 * 评价列表 重定向提取Des
 */
@Des(des = "comment")
class CommentJumpRedirect : BaseDesJump() {
    override fun forward(context: Context?, bundle: Bundle?) {
        val extras = bundle ?: Bundle()
        //移除非常用字段
        extras.remove("category")
        extras.remove("params")
        extras.remove("urlWithoutParam")

        // When "param" is absent or yields null, an empty object is used, so skuId and category
        // become "" and every optional field below is skipped.
        val param = JDJSON.optParseObject(extras.getString("param")) ?: JDJSONObject()
        // Removed so the raw JSON string is not forwarded as a query parameter alongside the
        // fields taken from it.
        extras.remove("param")
        extras.putString("skuId", param.optString("wareId", ""))
        extras.putString("hideNavi", "1")
        // The incoming category was removed above, so only the value from the param JSON reaches
        // the page.
        extras.putString("category", param.optString("category", ""))
        // Each optional field is copied only when the lookup yields non-null, leaving an absent
        // field out of the URL instead of writing null.
        val shopId = param.optString("shopId")
        if (shopId != null) {
            extras.putString("shopId", shopId)
        }
        val shieldCurrentComment = param.optString("shieldCurrentComment")
        if (shieldCurrentComment != null) {
            extras.putString("shieldCurrentComment", shieldCurrentComment)
        }
        val shopType = param.optString("shopType")
        if (shopType != null) {
            extras.putString("shopType", shopType)
        }
        val firstCommentGuid = param.optString("firstCommentGuid")
        if (firstCommentGuid != null) {
            extras.putString("firstCommentGuid", firstCommentGuid)
        }
        val aigc = param.optString("aigc")
        if (aigc != null) {
            extras.putString("aigc", aigc)
        }

        extras.putString("osPlant", "jdtj")
        // Dropped here, whereas the publish redirects set navShow to false.
        extras.remove("navShow")

        val commentPublishUrl: String = if (Configuration.isBeta()) {
            "https://beta-comment.m.jd.com/m-rate/rate-list"
        } else {
            "https://comment.m.jd.com/m-rate/rate-list"
        }

        val activityBundle = Bundle()
        // The flattened extras become query parameters on the list URL, e.g. param
        // {"wareId":"123"} gives skuId=123, hideNavi=1 and osPlant=jdtj.
        activityBundle.putString("url", commentPublishUrl.appendUrlParams(extras))
        JumpUtil.execJumpByDes("m", context, activityBundle)
        activityBundle.getString("url")
    }
}
