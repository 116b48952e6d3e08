/*
 * Decides whether a url should open the multi-tab page and, when it does, which url that page
 * receives. match(url) first tries the older rules built by parseMatchRule, which look at tab
 * query parameters plus an activity id or host list. It then tries the channel rules in
 * ruleEntity, which getRuleEntity fills from SharedPreferences while memory holds none, and a
 * channel match can append tab ids to the query. requestMatchRule sends the rule request,
 * rate-limited through lastRequestEndTime, and login or logout events force a new one through the
 * EventBus registration made in init. Exceptions inside matching are caught and give the unmatched
 * result.
 */
package com.jd.lib.ttt.page.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import com.jd.framework.json.JDJSON
import com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory
import com.jd.lib.ttt.page.model.TTTMatchResultEntity
import com.jd.lib.ttt.page.model.TTTMatchRuleEntity
import com.weltetia.common.deeplinkhelper.DeepLinkTTTMultiPageHelper
import com.weltetia.common.login.LoginEvent
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.common.utils.WebViewHelper
import com.weltetia.jdsdk.config.Configuration
import com.weltetia.jdsdk.utils.SharedPreferencesUtil
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.sdk.threadpool.ThreadManager
import de.greenrobot.event.EventBus
import kotlin.math.abs

object TTTMatchUtils {
    private const val SP_KEY = "TTT_MATCH_RULE_LOCAL_CACHE"
    private const val KEY_M_TAB = "mTabId"
    private const val KEY_MIX_TAB = "mixTabId"
    private const val TAG = "TTTMatchUtils"

    /**
     * Rules held in memory; getRuleEntity treats them as missing while null or without channels,
     * and only then puts the cached copy here.
     */
    var ruleEntity: TTTMatchRuleEntity? = null

    /**
     * 初始化
     */
    init {
        // Registration is posted to a background thread, so login events are received only after
        // that task has run.
        ThreadManager.light().post {
            safeRegisterEventBus(this@TTTMatchUtils)
        }
    }

    /**
     * Touches the object, so that its init (the login-event registration above) runs; the start
     * task calls it.
     */
    @JvmStatic
    fun initialize() {
    }

    /**
     * True when there is nothing to match against: no entity, or a null or empty channel list.
     */
    private fun checkNotExist(ruleEntity: TTTMatchRuleEntity?): Boolean {
        return ruleEntity == null || ruleEntity.channelList.isNullOrEmpty()
    }

    /**
     * 两个url对比，忽略query参数
     */
    private fun compareUrlWithoutQuery(originUri: Uri, other: String?): Uri? {
        try {
            if (other.isNullOrEmpty()) return null
            val otherUri = Uri.parse(other) ?: return null
            return if (originUri.scheme?.equals(otherUri.scheme) == true && originUri.authority?.equals(otherUri.authority) == true && originUri.path?.equals(otherUri.path) == true) {
                originUri
            } else null
        } catch (_: Throwable) {
        }
        return null
    }

    /**
     * 上次刷新时间
     */
    private var lastRequestEndTime: Long = 0L

    /**
     * 强制刷新间隔
     */
    private fun judgeRefreshFrequency(): Boolean {
        // 判断刷新频率
        val machRefreshInterval = BabelSwitches.getMachRefreshInterval()
        // 不限制频率
        if (machRefreshInterval <= 0) {
            return false
        }
        // 尚未请求过
        if (lastRequestEndTime <= 0) {
            return false
        }
        // 是否在刷新间隔内
        return abs(SystemClock.uptimeMillis() - lastRequestEndTime) <= machRefreshInterval * 1000
    }

    /**
     * 老的规则匹配器，只匹配域名
     */
    private fun matchAuctionUrl(url: String?, originUri: Uri, matchRule: MatchRule): TTTMatchResultEntity? {
        if (matchRule.closeAuctionMatch) {
            return null
        }
        // Only urls carrying a non-empty mTabId are considered; after that the host alone decides,
        // not the path.
        val mTabId = originUri.getQueryParameter(KEY_M_TAB)
        if (mTabId != null && mTabId.isNotEmpty()) {
            // 直接只匹配域名
            val authority = matchRule.let {
                // e.g. "h1,h2" gives two hosts, compared exactly as split with no trimming. A
                // non-null setting always yields a non-empty list, so the default list applies
                // only when the setting is absent.
                val hosts = it.auctionAuthority?.split(",")
                if (!hosts.isNullOrEmpty()) {
                    return@let hosts
                }
                return@let it.defaultAuctionAuthority
            }
            val originAuthority = originUri.authority
            if (authority.any { !originAuthority.isNullOrEmpty() && originAuthority == it }) {
                return TTTMatchResultEntity(url, true)
            }
        }
        return null
    }

    /**
     * 老的规则匹配器
     */
    private fun matchBabelOrAuctionUrl(url: String?, originUri: Uri, matchRule: MatchRule): TTTMatchResultEntity? {
        // The activity-id rule is tried before the host rule, and the first non-null result wins.
        val matchBabelUrl = matchBabelUrl(url, originUri, matchRule)
        if (matchBabelUrl != null) {
            return matchBabelUrl
        }
        val auctionUrl = matchAuctionUrl(url, originUri, matchRule)
        if (auctionUrl != null) {
            return auctionUrl
        }
        return null
    }

    /**
     * 老的规则匹配器，匹配活动id
     */
    private fun matchBabelUrl(url: String?, originUri: Uri, matchRule: MatchRule): TTTMatchResultEntity? {
        if (matchRule.closeBabelMatch) {
            return null
        }
        val mTabId = originUri.getQueryParameter(KEY_M_TAB)
        // With the switch off mixTabId is empty, so only mTabId can trigger this rule.
        val mixTabId = when {
            BabelSwitches.matchMixTabId() -> {
                originUri.getQueryParameter(KEY_MIX_TAB)
            }
            else -> {
                ""
            }
        }
        if ((mTabId != null && mTabId.isNotEmpty()) || (mixTabId != null && mixTabId.isNotEmpty())) {
            // A tab parameter alone is not enough; the url must also yield an activity id through
            // WebViewHelper.
            if (WebViewHelper.getBabelActivityId(url).isNullOrEmpty()) {
                return null
            }
            return TTTMatchResultEntity(url, true)
        }
        return null
    }

    /**
     * 匹配主频道规则
     */
    private fun matchMainUrl(originUrl: String?, originUri: Uri, mainChannel: TTTMatchRuleEntity.TTTMainChannel?): TTTMatchResultEntity? {
        mainChannel ?: return null
        // A main channel whose url matches ignoring the query wins before any of its sub channels
        // are tried.
        val compareUrlWithoutQuery = compareUrlWithoutQuery(originUri, mainChannel.mainChannelUrl)
        if (compareUrlWithoutQuery != null) {
            // 带上主频道的tabId
            if (!mainChannel.mTabId.isNullOrEmpty()) {
                val mTabId = originUri.getQueryParameter(KEY_M_TAB)
                if (mTabId != null) {
                    return TTTMatchResultEntity(originUrl, true)
                } else {
                    return TTTMatchResultEntity(originUri.buildUpon().appendQueryParameter(KEY_M_TAB, mainChannel.mTabId)
                        .toString(), true)
                }
            } else {
                return TTTMatchResultEntity(originUrl, true)
            }
        } else {
            // 遍历次频道匹配
            val subChannelList = mainChannel.subChannelList
            // Sub channels are tried in list order and the first match is returned; a null or
            // empty list gives null.
            return subChannelList.takeIf { !it.isNullOrEmpty() }?.firstNotNullOfOrNull {
                return@firstNotNullOfOrNull matchSubUrl(originUrl, originUri, mainChannel, it)
            }
        }
    }

    /**
     * 匹配
     */
    private fun matchSubUrl(
        originUrl: String?,
        originUri: Uri,
        mainChannel: TTTMatchRuleEntity.TTTMainChannel,
        subChannel: TTTMatchRuleEntity.TTTSubChannel?
    ): TTTMatchResultEntity? {
        subChannel ?: return null
        try {
            val compareUrlWithoutQuery = compareUrlWithoutQuery(originUri, subChannel.url)
            if (compareUrlWithoutQuery != null) {
                // Each parameter is appended only when the channel defines it and the url lacks
                // it, so ids already in the url are never overwritten. changed keeps the original
                // string when nothing was appended instead of re-serialising the uri.
                if (!mainChannel.mTabId.isNullOrEmpty() || !subChannel.tabId.isNullOrEmpty()) {
                    val builder = originUri.buildUpon()
                    var changed = false
                    // 带上主频道的tabId
                    if (originUri.getQueryParameter(KEY_M_TAB) == null && !mainChannel.mTabId.isNullOrEmpty()) {
                        builder.appendQueryParameter(KEY_M_TAB, mainChannel.mTabId)
                        changed = true
                    }
                    // 带上linkTabId
                    if (originUri.getQueryParameter("linkTabId") == null && !subChannel.tabId.isNullOrEmpty()) {
                        builder.appendQueryParameter("linkTabId", subChannel.tabId)
                        changed = true
                    }
                    return TTTMatchResultEntity(if (changed) builder.toString() else originUrl, true)
                } else {
                    return TTTMatchResultEntity(originUrl, true)
                }
            }
        } catch (e: Exception) {
        }
        return null
    }


    /**
     * 匹配
     */
    private fun matchUrl(originUrl: String?, originUri: Uri, rule: TTTMatchRuleEntity): TTTMatchResultEntity {
        val channelList: List<TTTMatchRuleEntity.TTTMainChannel>? = rule.channelList
        if (!channelList.isNullOrEmpty()) {
            // Main channels are tried in list order. An exception from one channel is swallowed so
            // later channels still get their turn, and no match gives the plain result for the
            // original url.
            return channelList.firstNotNullOfOrNull {
                try {
                    return@firstNotNullOfOrNull matchMainUrl(originUrl, originUri, it)
                } catch (_: Exception) {
                }
                return@firstNotNullOfOrNull null
            } ?: TTTMatchResultEntity(originUrl)
        }
        return TTTMatchResultEntity(originUrl)
    }

    private fun parseMatchRule(): MatchRule {
        val matchRuleMap = BabelSwitches.getMatchRule()
        if (matchRuleMap != null) {
            // Each flag is true only for the exact string "1". Missing keys fall back to the
            // defaults shown, so babelFirst and useLocalCache default on and both close flags
            // default off.
            return MatchRule(
                (matchRuleMap.get("babelFirst") ?: "1") == "1",
                (matchRuleMap.get("closeBabelMatch") ?: "0") == "1",
                (matchRuleMap.get("closeAuctionMatch") ?: "0") == "1",
                matchRuleMap.get("auctionAuthority"),
                (matchRuleMap.get("useLocalCache") ?: "1") == "1",
            )
        } else {
            return MatchRule()
        }
    }

    /**
     * 匹配规则
     */
    class MatchRule(
        val babelFirst: Boolean = true,
        // 是否关闭老规则
        val closeBabelMatch: Boolean = false,
        val closeAuctionMatch: Boolean = false,
        val auctionAuthority: String? = null,
        // 使用本地缓存
        val useLocalCache: Boolean = true,
    ) {
        // 默认域名
        val defaultAuctionAuthority: List<String> = listOf("auction1.example", "auction2.example")

        override fun toString(): String {
            return "TTTMatchRule(babelFirst=$babelFirst, closeBabelMatch=$closeBabelMatch, closeAuctionMatch=$closeAuctionMatch, auctionAuthority=$auctionAuthority, defaultAuctionAuthority='$defaultAuctionAuthority')"
        }
    }

    /**
     * 获取匹配的url
     */
    private fun match(url: String?): TTTMatchResultEntity {
        // 关闭匹配
        if (BabelSwitches.closeMatchRule()) {
            return TTTMatchResultEntity(url)
        }
        url.takeIf { !it.isNullOrEmpty() }?.let {
            try {
                val originUri = Uri.parse(it)
                // The rule is rebuilt from the switch map on every call rather than kept.
                val matchRule = parseMatchRule()
                // 判断是否是老的活动
                matchBabelOrAuctionUrl(it, originUri, matchRule)?.let { matchResult ->
                    return matchResult
                }
                // Channel rules are consulted only when neither old rule matched and some rule
                // entity is available.
                getRuleEntity(matchRule)?.let { realRuleEntity ->
                    matchUrl(it, originUri, realRuleEntity)?.let { matchResult ->
                        return matchResult
                    }
                }
            } catch (e: Exception) {
            }
        }
        return TTTMatchResultEntity(url)
    }

    private fun getRuleEntity(matchRule: MatchRule): TTTMatchRuleEntity? {
        // Local copy, so the check and the return use the same instance.
        val ruleEntity = this.ruleEntity
        if (!checkNotExist(ruleEntity)) {
            return ruleEntity
        }
        if (matchRule.useLocalCache) {
            // 取缓存的数据
            val cachedJson: String? = SharedPreferencesUtil.getString("TTT_MATCH_RULE_LOCAL_CACHE", "")
            if (!cachedJson.isNullOrEmpty()) {
                val cachedEntity = JDJSON.optParseObject(cachedJson, TTTMatchRuleEntity::class.java)
                // Memory is filled only if still empty. The parsed entity is returned even when it
                // has no channels, in which case matchUrl yields the unmatched result.
                if (checkNotExist(this.ruleEntity)) {
                    this.ruleEntity = cachedEntity
                }
                if (OKLog.D) {
                    checkNotExist(cachedEntity)
                }
                return cachedEntity
            }
        }
        return null
    }

    @JvmOverloads
    fun match(context: Context?, url: String?, formBundle: Bundle? = null): Boolean {
        // The upload runs before the context check, so it happens for every url, including calls
        // with a null context.
        InteractiveAssignmentUploader.uploadInteractiveAssignment(url)
        context ?: return false
        val match = match(url)
        if (match.success) {
            // Only the channel type is copied from the caller's bundle. The page gets the matched
            // url, which may carry an appended mTabId or linkTabId.
            val channelType = formBundle?.getString("bridge_channel_type")
            val bundle = Bundle()
            bundle.putString("url", match.url)
            bundle.putString("bridge_channel_type", channelType)
            DeepLinkTTTMultiPageHelper.startTTTMultiPageActivity(context, bundle)
        }
        return match.success
    }

    @JvmOverloads
    fun requestMatchRule(loginStateSwitch: Boolean = false, isFromFrontAndBack: Boolean = true) {
        // 强制刷新时间限制
        if (isFromFrontAndBack) {
            if (judgeRefreshFrequency()) {
                return
            }
        }
        val httpSetting = HttpSettingFactory.createSetting("qryNewChannelList")
        httpSetting.setHost(Configuration.getPortalHost())
        httpSetting.setEffect(0)
        httpSetting.setUseFastJsonParser(true)
        val param = mutableMapOf<String, String>()
        // Calls that skip the frequency check are sent as coldStart, the others as hotStart.
        param.put("scval", if (isFromFrontAndBack) "hotStart" else "coldStart")
        httpSetting.putCustomMapParams(param)
        // Recorded here, before the request is queued, so the frequency limit counts from
        // dispatch.
        lastRequestEndTime = SystemClock.uptimeMillis()
        // loginStateSwitch goes only to the listener and plays no part in building the request
        // here.
        httpSetting.setListener(MatchRuleRequestListener(loginStateSwitch))
        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting)
    }

    private fun safeRegisterEventBus(subscriber: Any?) {
        try {
            // The isRegistered check keeps repeated calls from registering twice; any error from
            // EventBus is swallowed.
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber)
            }
        } catch (_: Throwable) {
        }
    }


    /**
     * EventBus calls this on the main thread for each posted LoginEvent. Login and logout types
     * trigger a request flagged loginStateSwitch that bypasses the frequency limit.
     */
    fun onEventMainThread(event: LoginEvent?) {
        if (event == null) {
            return
        }
        if (event.type === "type_login" || event.type === "type_logout") {
            requestMatchRule(true, false)
        }
    }

    fun requestMatchRuleNew() {
        // With this switch on the call does nothing; otherwise it requests as coldStart without
        // the frequency check.
        if (BabelSwitches.useOldLoadRequestMatchTime()) {
            return
        }
        requestMatchRule(isFromFrontAndBack = false)
    }

    /**
     * Requests no rules itself; it starts the multi-tab cache preload, which does nothing unless
     * the preReadMultiCacheNew switch is on.
     */
    fun requestMatchRuleOld() {
        /**
         * 这里直接使用预加载来加载数据
         */
        TTTMultiTabUtils.preInitCacheNew()
    }
}
