/*
 * Checks a web URL against configurable regex lists for live, search and shop pages and, on a
 * match, opens a native route through JDRouter. Each public m2 method reads its pattern array and
 * its router URL from ConfigUtil under one key, with built-in defaults. Live and shop report true
 * only if their router callback has completed by the time open() returns. Search reports true as
 * soon as its route is opened.
 */
package com.weltetia.hybrid.plugins.urlcheck

import android.content.Context
import android.text.TextUtils
import com.jd.framework.json.JDJSON
import com.weltetia.common.unification.router.CallBackListener
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.web.util.ConfigUtil
import com.weltetia.web.sdk.utils.XLog
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

object UrlChecker {

	/**
	 * 校验网址是否匹配正则
	 */
	private fun isUrlMatch(regexString: String, url: String?): Boolean {
		// A null URL never matches.
		if (url == null) return false
		// A malformed regex from config throws here and is treated as no match instead of
		// propagating.
		return try {
			val pattern = Pattern.compile(regexString)
			val matcher = pattern.matcher(url)
			// find() matches anywhere in the URL, so a pattern must start with ^ to pin the
			// scheme, as the defaults do.
			matcher.find()
		} catch (e: Exception) {
			e.printStackTrace()
			false
		}
	}

	private fun matchRegex(data: String, url: String?): Boolean {
		// Entries with an empty or missing regexString are skipped, and the first matching entry
		// ends the scan; an empty array returns false.
		val jsonArray = JDJSON.parseArray(data)
		var regexString: String?
		for (i in 0 until jsonArray.size) {
			regexString = jsonArray.getJSONObject(i).getString("regexString")
			if (!TextUtils.isEmpty(regexString)) {
				if (isUrlMatch(regexString!!, url)) {
					return true
				}
			}
		}
		return false
	}

	/**
	 * 直播 web 转 native 处理
	 */
	fun m2Live(activity: Context, url: String, referer: String?): Boolean {
		var regexData = ConfigUtil.getJsonValue(
			"native-live-regex",
			"data",
			"[{\"type\":\"regexString\",\"regexString\":\"^https?://lives\\\\.retail\\\\.example(?:[^\\\\s]*)?\"}]"
		)

		// An empty config value is never matched, so the method returns false.
		if (!TextUtils.isEmpty(regexData) && matchRegex(regexData, url)) {
			XLog.d("XContainer", "[JDHybrid][Web2NativeUtils]重定向到直播执行，具体跳转由直播团队负责")
			return toLive(activity, url, referer)
		}
		return false
	}

	/**
	 * Live 业务处理
	 */
	private fun toLive(activity: Context, url: String, referer: String?): Boolean {
		val routerUrl = ConfigUtil.getJsonValue(
			"native-live-regex",
			"router",
			"router://SHVPModule/handleLiveUrl"
		)

		// The callback writes into this holder, which is read right after open(), so the result is
		// true only if onComplete ran before open() returned.
		var result = Ref.BooleanRef()

		JDRouter.build(activity, routerUrl)
			.callBackListener(LiveRedirectCallback(result))
			.extraObject("source", "webview")
			.extraObject("pageName", activity.javaClass.simpleName)
			.extraObject("referer", referer)
			.extraObject("url", url)
			.open()

		return result.element
	}

	/**
	 * 搜索 web 转 native 处理
	 */
	fun m2Search(activity: Context, url: String, referer: String?): Boolean {
		var regexData = ConfigUtil.getJsonValue(
			"native-search-regex",
			"data",
			"[{\"type\":\"regexString\",\"regexString\":\"^https?://so\\\\.m\\\\.retail\\\\.example/ware/search\\\\.action(?:\\\\?.*)?\"}]"
		)

		if (!TextUtils.isEmpty(regexData) && matchRegex(regexData, url)) {
			XLog.d("XContainer", "[JDHybrid][Web2NativeUtils]重定向到搜索结果执行，具体跳转由搜索团队负责")
			toSearch(activity, url, referer)
			// toSearch sets no callback, so a matched URL counts as handled whatever the router
			// then does.
			return true
		}

		return false
	}

	/**
	 * SearchList 业务处理
	 */
	private fun toSearch(activity: Context, url: String, referer: String?) {
		val routerUrl = ConfigUtil.getJsonValue(
			"native-search-regex",
			"router",
			"router://JDSearchListModule/transformToProductList"
		)

		JDRouter.build(activity, routerUrl)
			.extraObject("source", "webview")
			.extraObject("pageName", activity.javaClass.simpleName)
			.extraObject("referer", referer)
			.extraObject("url", url)
			.open()
	}

	/**
	 * 店铺 web 转 native 处理
	 */
	fun m2Shop(activity: Context, url: String): Boolean {
		// The default allows only a slash or end of string after the host, so a longer host name
		// that shares the prefix does not match.
		var regexData = ConfigUtil.getJsonValue(
			"native-shop-regex",
			"data",
			"[{\"type\":\"regexString\",\"regexString\":\"^https?:\\\\/\\\\/(?:shop\\\\.m\\\\.retail\\\\.example|ok\\\\.retail\\\\.example|mall\\\\.retail\\\\.example)(?:\\\\/|\$)\"}]"
		)

		if (!TextUtils.isEmpty(regexData) && matchRegex(regexData, url)) {
			XLog.d("XContainer", "[JDHybrid][Web2NativeUtils]重定向到店铺执行，具体跳转由店铺团队负责")
			return toShop(activity, url)
		}
		return false
	}

	/**
	 * Shop 业务处理
	 */
	private fun toShop(activity: Context, url: String): Boolean {
		val routerUrl = ConfigUtil.getJsonValue(
			"native-shop-regex",
			"router",
			"router://ShopUrlModule/ShopUrlCheck"
		)

		var result = Ref.BooleanRef()

		JDRouter.build(activity, routerUrl)
			.callBackListener(ShopRedirectCallback(result))
			.extraObject("source", "webview")
			.extraObject("url", url)
			.open()
		return result.element
	}

	/**
	 * Sets the shared flag on completion; onError leaves it unchanged, so an error reads as not
	 * handled.
	 */
	class LiveRedirectCallback(private var result: Ref.BooleanRef) : CallBackListener {

		override fun onComplete() {
			result.element = true
		}

		override fun onError(errorCode: Int) {
		}
	}

	class ShopRedirectCallback(private var result: Ref.BooleanRef) : CallBackListener {

		override fun onComplete() {
			result.element = true
		}

		override fun onError(errorCode: Int) {
		}
	}
}
