/*
 * Resolves the current location for callers identified by a source string and delivers it as JSON
 * through CallBackWithReturnListener. Reads follow a fixed fallback order: config-driven
 * downgrade, an in-memory LbsAddressEntity, the persisted LbsAddrInfo from LbsAddrManager, a
 * real-time fix from JDLocationSDK, and finally the app-wide AddressGlobal or a local default. The
 * setLBSLocation overloads stamp a record with the user pin, time and source, persist it, start an
 * AOI lookup and drop the in-memory entity. Only one real-time location runs at a time:
 * isRunRealLbsAddr and callBackList, guarded by a lock on the list, hold extra callers until
 * dispatchCallBack hands them the next result on the main thread.
 */
package com.weltetia.pdj.libcore.address

import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.graphics.k

import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONArray
import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.common.AppProperties
import com.weltetia.common.entity.AddressGlobal
import com.weltetia.common.entity.LbsAddrInfo
import com.weltetia.common.lbs.aoi.JDAoiListener
import com.weltetia.common.lbs.jdlocation.JDLocationOption
import com.weltetia.common.lbs.jdlocation.JDLocationSDK
import com.weltetia.common.login.LoginUserBase
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.common.permission.PermissionHelper
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.common.utils.AddressUtil
import com.weltetia.common.utils.LbsAddrManager
import com.weltetia.jdsdk.JdSdk
import com.weltetia.jdsdk.config.Configuration
import com.weltetia.jdsdk.network.toolbox.HttpSetting
import com.weltetia.pdj.libcore.address.uils.HourlyGoAddressHelper
import com.weltetia.pdj.libcore.address.uils.HourlyGoNumberUtil
import com.weltetia.pdj.libcore.address.uils.HourlyGoPerfMonitor
import com.weltetia.sdk.oklog.OKLog

import config.ConfigSwitch
import app.nornenix.thread.MainThreadHandler

import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide singleton. The private constructor forces every caller through getInstance, so the
 * flags, listener queue and caches below are shared by all sources.
 */
class LbsAddressSDK private constructor() {
    
    companion object {
        /**
         * SYNCHRONIZED lazy init means concurrent first calls still build exactly one instance.
         */
        private val sInstance: LbsAddressSDK by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LbsAddressSDK()
        }

        fun getInstance(): LbsAddressSDK = sInstance

        /**
         * When this returns true, latLngToAoi returns before any lookup, so stored records keep
         * whatever aoiInfo they already had.
         */
        fun forbiddenAoiInfo(): Boolean {
            return k.d("hourlygo", "HG-LBSAddress", "completeAOIInfoDisable", "1")
        }

        /**
         * Delivers one JSON result, normally on the main thread through callBackInfo. The direct
         * listener is always called first. Queued listeners receive the same string only when no
         * real-time location is in flight. While one is still running, a cache result sent to an
         * early caller leaves the queue untouched, so queued callers wait for the real-time
         * answer.
         */
        @JvmStatic
        fun dispatchCallBack(listener: CallBackWithReturnListener, res: String, sdk: LbsAddressSDK) {
            listener.onComplete(res)
            if (OKLog.D) {
                sdk.isRunRealLbsAddr.get()
                sdk.callBackList.size
            }

            // Locks the same monitor that getRealTimeAddress uses when it checks the flag and
            // queues listeners. A listener therefore cannot be added between the flag check and
            // clear() and then be dropped without a callback.
            synchronized(sdk.callBackList) {
                if (!sdk.isRunRealLbsAddr.get() && sdk.callBackList.isNotEmpty()) {
                    // Takes the size once and then clears the whole list, so every listener queued
                    // before this point gets the result exactly once.
                    val size = sdk.callBackList.size
                    for (i in 0 until size) {
                        val callBackListener = sdk.callBackList[i]
                        callBackListener.onComplete(res)
                    }
                    sdk.callBackList.clear()
                }
            }
        }

        /**
         * 网络请求是否设置为最高优先级
         */
        fun isRequestTopPriority(): Boolean {
            // When this is true, getAddressSupply and getReceivingAddressByLatLng mark their
            // requests top priority. requestNetAddressInfo does not consult it.
            return k.e("hourlygo", "HG-LBSAddress", "isRequestTopPriority", "1", "1")
        }
    }

    // 执行定位
    internal var isRunRealLbsAddr = AtomicBoolean(false)
    /**
     * Listeners that asked for a real-time location while another one was running. Access is
     * guarded by synchronized(callBackList). The list is drained only in dispatchCallBack.
     */
    private val callBackList = ArrayList<CallBackWithReturnListener>()
    /**
     * Set after the first early cache delivery for the home source in getRealTimeLBSLocation. It
     * is never reset in this class, so that early delivery happens at most once per instance.
     */
    private var isExecuteLbsAddr = AtomicBoolean(false) // 是否已经执行过首页缓存地址获取

    /**
     * Mirror of the persisted record. Within this class it is assigned only after a successful
     * LbsAddrManager write. Its pin and timeStamp decide whether getRealTimeLBSLocation may reuse
     * it.
     */
    @Volatile
    internal var mLbsAddrInfo: LbsAddrInfo? = null // 缓存完整的 lbsAddrEntity
    /**
     * This class only reads this field and sets it to null after successful writes. Its address
     * timestamp and pin are checked in verifyCurrentCacheAddres.
     */
    @Volatile
    internal var mCurrentLbsAddrInfo: LbsAddressEntity? = null // 当前内存缓存对象（包括时间戳）

    /**
     * 获取LBS位置信息
     */
    fun getLBSLocation(source: String?, callBackListener: CallBackWithReturnListener?): LbsAddressEntity {
        // The entity is created up front and filled in place by whichever branch runs. getLbsCache
        // and getAddressGlobal set its fields synchronously, so the returned object already holds
        // the result even when the listener call is posted to the main thread.
        val mLbsAddressEntity = LbsAddressEntity(source)
        // A blank source is rejected before any cache or config lookup. The error JSON goes to the
        // listener, and the same entity comes back with CODE_ERR.
        if (source.isNullOrBlank()) {
            mLbsAddressEntity.code = LbsConstants.CODE_ERR
            mLbsAddressEntity.msg = "soure不能为空"
            if (callBackListener != null) {
                callBackListener.onComplete(mLbsAddressEntity.toJSONString())
            }
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("getLBSLocation", "无soure", source), source)
            return mLbsAddressEntity
        }
        try {
            // Downgrade switches take precedence over every cache. When one is on, the entity has
            // already been filled and the listener notified.
            val isReturnFlag = addressDown(mLbsAddressEntity, callBackListener)
            if (isReturnFlag) {
                return mLbsAddressEntity
            }
            // No real-time location is attempted here. The in-memory record wins; otherwise the
            // record is re-read from LbsAddrManager, with the global address as fallback.
            if (mLbsAddrInfo == null) {
                getLbsOrBtoC(mLbsAddressEntity, callBackListener)
            } else {
                getLbsCache(mLbsAddrInfo!!, mLbsAddressEntity, callBackListener)
            }
        } catch (e: Exception) {
            // On any exception the entity is refilled from the persisted or global address, so the
            // caller still gets a result.
            getLbsOrBtoC(mLbsAddressEntity, callBackListener)
            val error = Log.getStackTraceString(e)
            HourlyGoPerfMonitor.uploadLbsAddress("150301907", getErrorInfo("getLBSLocation", error, source), source)
        }
        return mLbsAddressEntity
    }

    /**
     * 降级逻辑
     */
    private fun addressDown(mLbsAddressEntity: LbsAddressEntity, callBackListener: CallBackWithReturnListener?): Boolean {
        // Under LBS downgrade this returns true even when no usable stored address exists. In that
        // case the global address is used.
        if (isDowngradeLBS()) {
            val address = LbsAddrManager.getAddrInfo()
            if (address != null && HourlyGoAddressHelper.isAddressAvailable(
                    HourlyGoNumberUtil.parseDouble(address.latitude), 
                    HourlyGoNumberUtil.parseDouble(address.longitude)
                )
            ) {
                getLbsCache(address, mLbsAddressEntity, callBackListener)
            } else {
                getAddressGlobal(mLbsAddressEntity, callBackListener)
            }
            return true
        } else if (isDowngradeB2c()) {
            getAddressGlobal(mLbsAddressEntity, callBackListener)
            return true
        }
        return false
    }

    /**
     * Cache checks run only when isForce is not "1". With "1", only the downgrade check and the
     * real-time fix remain. The listener may be called twice: once with a cached address for the
     * home source, then with the real-time result.
     */
    fun getRealTimeLBSLocation(source: String?, isForce: String?, callBackListener: CallBackWithReturnListener?) {
        // Without a listener there is nobody to deliver to, so only the problem is recorded.
        if (callBackListener == null) {
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("getRealTimeLBSLocation", "callBackListener为空", source), source)
            return
        }
        if (TextUtils.isEmpty(source)) {
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("getRealTimeLBSLocation", "source为空", source), source)
            val mLbsAddressEntity = LbsAddressEntity(LbsConstants.CODE_ERR, "soure不能为空")
            callBackListener.onComplete(mLbsAddressEntity.toJSONString())
            return
        }
        try {
            val mLbsAddressEntity = LbsAddressEntity(source)
            // 降级
            val isReturnFlag = addressDown(mLbsAddressEntity, callBackListener)
            if (isReturnFlag) {
                return
            }
            // Order of cache checks for non-forced calls: the in-memory entity, then the persisted
            // record if fresh and owned by the current pin, then a one-time early delivery for the
            // home source, then the real-time fix.
            if (!TextUtils.equals("1", isForce)) {
                // The in-memory entity is reused when it is valid and either no persisted record
                // exists or the persisted record is newer. The null and zero checks on
                // mLbsAddrInfo guard the timestamp comparison. Example: memory stamped 1000 and
                // disk stamped 2000 returns the memory entity; with disk stamped 500 the code
                // falls through to the disk check.
                if (verifyCurrentCacheAddres() && mLbsAddrInfo == null) {
                    HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("getRealTimeLBSLocation", "命中内存缓存不为空场景", source), source)
                    callBackInfo(callBackListener, mCurrentLbsAddrInfo)
                    return
                } else if (verifyCurrentCacheAddres() && mLbsAddrInfo != null
                    && mLbsAddrInfo!!.timeStamp > 0
                    && mCurrentLbsAddrInfo!!.address!!.timeStamp < mLbsAddrInfo!!.timeStamp
                ) {
                    HourlyGoPerfMonitor.uploadLbsAddress("150301908", 
                        getErrorInfo(
                            "getRealTimeLBSLocation",
                            "命中内存缓存不为空且硬盘缓存不为空，且时间小于硬盘缓存",
                            source
                        ), source
                    )
                    callBackInfo(callBackListener, mCurrentLbsAddrInfo)
                    return
                }
                // The persisted record is reused only for the same user pin and within the
                // checkTime window. It is tagged REAL_ADDRESS_TYPE_FOUR.
                if (null != mLbsAddrInfo) {
                    if (TextUtils.equals(mLbsAddrInfo!!.pin, LoginUserBase.getUserPin())
                        && checkTime(System.currentTimeMillis(), mLbsAddrInfo!!.timeStamp)
                    ) {
                        getLbsCache(mLbsAddrInfo!!, mLbsAddressEntity, callBackListener, LbsConstants.REAL_ADDRESS_TYPE_FOUR)
                        HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("getRealTimeLBSLocation", "命中硬盘缓存", source), source)
                        return
                    }
                }
                // This sends a quick cached or global answer but does not return. The code still
                // continues to the real-time request below, which sends a second callback.
                if (isOpenHourlyAddr(source)) {
                    // 限定最多只执行一次这里的逻辑
                    if (!isExecuteLbsAddr.get()) {
                        getLbsOrBtoC(mLbsAddressEntity, callBackListener)
                        isExecuteLbsAddr.set(true)
                    }
                }
            }
            // Reached for forced calls and for every non-forced call that no cache branch
            // answered.
            getRealTimeAddress(mLbsAddressEntity, source, callBackListener)
        } catch (e: Exception) {
            // Clears the in-flight flag. While it stays true, getRealTimeAddress only queues new
            // listeners and starts no location request.
            isRunRealLbsAddr.set(false)
            getLbsOrBtoC(LbsAddressEntity(), callBackListener)
            val error = Log.getStackTraceString(e)
            HourlyGoPerfMonitor.uploadLbsAddress("150301907", getErrorInfo("getRealTimeLBSLocation", error, source), source)
        }
    }

    /**
     * Starts one JDLocationSDK fix with the locService scene and LBS_BUSINESS_ID. The result goes
     * to RealTimeAddressListener, which receives the start time, this instance, the entity, the
     * listener and the source.
     */
    private fun getRealTimeAddress(mLbsAddressEntity: LbsAddressEntity, source: String?, callBackListener: CallBackWithReturnListener) {
        if (source.isNullOrBlank()) {
            val mLbsAddressEntityTemp = LbsAddressEntity(LbsConstants.CODE_ERR, "soure不能为空")
            callBackListener.onComplete(mLbsAddressEntityTemp.toJSONString())
            return
        }
        // Without location permission no fix is attempted and the flag is not touched. The entity
        // is marked REAL_ADDRESS_TYPE_THREE and answered from the persisted or global address.
        if (PermissionHelper.hasLocationPermissionWithScene("locService", LbsConstants.LBS_BUSINESS_ID)) {
            // The check-and-set of isRunRealLbsAddr happens under the list lock, so two concurrent
            // callers cannot both start a fix. The second caller is queued and returns at once.
            synchronized(callBackList) {
                if (isRunRealLbsAddr.get()) {
                    callBackList.add(callBackListener)
                    return
                }
                isRunRealLbsAddr.set(true) // 标记为true 表示执行了实时定位
            }
            val locationOption = JDLocationOption()
            locationOption.setBusinessId(LbsConstants.LBS_BUSINESS_ID)
            locationOption.setSceneId("locService")
            // The start time is handed to the listener along with the request, so the duration can
            // be measured from here.
            val startLocationTime = System.currentTimeMillis()
            JDLocationSDK.getInstance().getLatLng(locationOption, RealTimeAddressListener(startLocationTime, this@LbsAddressSDK, mLbsAddressEntity, callBackListener, source))
        } else {
            mLbsAddressEntity.realAddressType = LbsConstants.REAL_ADDRESS_TYPE_THREE
            getLbsOrBtoC(mLbsAddressEntity, callBackListener)
        }
    }

    /**
     * Validates in this order: source, then lbsType, then address. Each failure sends an error
     * JSON only when a listener exists and records the reason. A source on the write-disable list
     * returns silently, without calling the listener.
     */
    fun setLBSLocation(source: String?, lbsType: Int?, address: String?, callBackListener: CallBackWithReturnListener?) {
        var msg = ""
        if (TextUtils.isEmpty(source)) {
            msg = "soure为空"
            if (callBackListener != null) {
                val mLbsAddressEntityTemp = LbsAddressEntity(LbsConstants.CODE_ERR, "soure不能为空")
                callBackListener.onComplete(mLbsAddressEntityTemp.toJSONString())
            }
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("setLBSLocation", msg, source), source)
            return
        }
        // Only lbsType values 1, 2 and 3 are accepted. For example, 4 or null is rejected before
        // any parsing.
        if (lbsType == null || lbsType !in setOf(1, 2, 3)) {
            msg = "lbstype为空或者不在区间范围"
            if (callBackListener != null) {
                val mLbsAddressEntityTemp = LbsAddressEntity(LbsConstants.CODE_ERR, "lbsType不能为空")
                callBackListener.onComplete(mLbsAddressEntityTemp.toJSONString())
            }
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("setLBSLocation", msg, source), source)
            return
        }
        if (TextUtils.isEmpty(address)) {
            msg = "地址为空"
            if (callBackListener != null) {
                val mLbsAddressEntityTemp = LbsAddressEntity(LbsConstants.CODE_ERR, "address不能为空")
                callBackListener.onComplete(mLbsAddressEntityTemp.toJSONString())
            }
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("setLBSLocation", msg, source), source)
            return
        }
        var result = false
        // The remote config is expected to hold a JSON array of source strings. An empty config,
        // or one that does not parse to an array, allows the write.
        val config = JDMobileConfig.getInstance().getConfig("hourlygo", "HG-LBSAddress", "addressWriteDisableList")
        if (!TextUtils.isEmpty(config)) {
            val configList: JDJSONArray? = JDJSON.optParseArray(config)
            if (configList != null && configList.size > 0 && configList.contains(source)) {
                return
            }
        }
        try {
            // If parsing throws, or yields null so the !! throws, control goes to the catch block
            // and the listener receives the write-exception error.
            val addrInfo = JDJSON.parseObject<LbsAddrInfo?>(address, LbsAddrInfo::class.java)
            // The pin, source, lbsType, business and current time overwrite whatever the incoming
            // JSON carried. Later reads depend on the pin and timestamp.
            addrInfo!!.pin = LoginUserBase.getUserPin()
            addrInfo.source = LbsConstants.LBS_SOURECE
            addrInfo.addressType = lbsType
            addrInfo.saveBussiness = source
            addrInfo.timeStamp = System.currentTimeMillis()
            result = LbsAddrManager.updateAddrInfo(addrInfo)
            if (result) {
                // The mirror is reloaded from LbsAddrManager instead of using addrInfo. The AOI
                // lookup is started for those stored coordinates.
                mLbsAddrInfo = LbsAddrManager.getAddrInfo()
                latLngToAoi(mLbsAddrInfo?.latitude, mLbsAddrInfo?.longitude)
                // Clearing the in-memory entity makes verifyCurrentCacheAddres return false, so
                // getRealTimeLBSLocation cannot serve an address older than this write.
                mCurrentLbsAddrInfo =null
            }

            // The reply carries the parsed addrInfo even when the write failed. Only the code and
            // message differ.
            val mLbsAddressEntityTemp = LbsAddressEntity(
                if (result) LbsConstants.CODE_SUCCEE else LbsConstants.CODE_ERR, 
                if (result) "写入成功" else "写入失败"
            )
            mLbsAddressEntityTemp.address = addrInfo
            mLbsAddressEntityTemp.source = source
            if (callBackListener != null) {
                callBackListener.onComplete(mLbsAddressEntityTemp.toJSONString())
            }
            HourlyGoPerfMonitor.uploadLbsAddress("150301900", mLbsAddressEntityTemp.toJSONString(), source)
        } catch (e: Exception) {
            val mLbsAddressEntityTemp = LbsAddressEntity(LbsConstants.CODE_ERR, "写入异常")
            if (callBackListener != null) {
                callBackListener.onComplete(mLbsAddressEntityTemp.toJSONString())
            }
            val error = Log.getStackTraceString(e)
            HourlyGoPerfMonitor.uploadLbsAddress("150301907", getErrorInfo("setLBSLocation", error, source), source)
        }
    }

    /**
     * 经纬度转换AOI信息并写入缓存
     */
    private fun latLngToAoi(latitude: String?, longitude: String?) {
        // The lookup is skipped when switched off or when either coordinate is missing.
        if (forbiddenAoiInfo()) {
            return
        }
        if (latitude.isNullOrBlank() || longitude.isNullOrBlank()) {
            return
        }
        // Asynchronous. The coordinates are parsed to doubles for the request, but the original
        // strings are kept for the comparison in the callback.
        JDLocationSDK.getInstance().latLngToAoi(JdSdk.getInstance().application, HourlyGoNumberUtil.parseDouble(latitude), HourlyGoNumberUtil.parseDouble(longitude), object : JDAoiListener {
            override fun onSuccess(data: String?) {
                try {
                    // Another write may have replaced mLbsAddrInfo during the lookup. The AOI text
                    // is stored only if the coordinate strings still match exactly, and the record
                    // is then persisted again.
                    if (!data.isNullOrBlank() && mLbsAddrInfo != null) {
                        if (TextUtils.equals(latitude, mLbsAddrInfo?.latitude) 
                            && TextUtils.equals(longitude, mLbsAddrInfo?.longitude)
                        ) {
                            mLbsAddrInfo?.aoiInfo = data
                            LbsAddrManager.updateAddrInfo(mLbsAddrInfo)
                        }
                    }
                } catch (e: Exception) {
                }
            }

            // Failures are ignored, so the record simply stays without fresh aoiInfo.
            override fun onFail(error: String?) {
            }
        })
    }

    /**
     * 刷新当前缓存
     */
    fun setLBSLocation(source: String?, mAddress: LbsAddressEntity?): Boolean {
        // Returns true only when the record was actually persisted. It returns false for a blank
        // source, a missing address, a source on the write-disable list, or a complement source
        // whose address is unchanged.
        if (TextUtils.isEmpty(source)) {
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("setLBSLocation", "无soure", ""), source)
            return false
        }
        val addrInfo = mAddress?.address
        if (null == mAddress || null == addrInfo) {
            HourlyGoPerfMonitor.uploadLbsAddress("150301908", getErrorInfo("setLBSLocation", "无地址信息", source), source)
            return false
        }
        // Same write-disable list as the other setLBSLocation overload, applied before any field
        // is changed.
        val config = JDMobileConfig.getInstance().getConfig("hourlygo", "HG-LBSAddress", "addressWriteDisableList")
        if (!TextUtils.isEmpty(config)) {
            val configList: JDJSONArray? = JDJSON.optParseArray(config)
            if (configList != null && configList.size > 0 && configList.contains(source)) {
                return false
            }
        }
        // These fields are stamped before isNeedWriteAdrr runs, so its pin comparison is between
        // the stored record and the current user.
        mAddress.source = source
        addrInfo.saveBussiness = source
        addrInfo.pin = LoginUserBase.getUserPin()
        addrInfo.addressType = HourlyGoNumberUtil.parseInt(mAddress.lbsType)
        addrInfo.timeStamp = System.currentTimeMillis()
        // 配置中的入口需要补全地址信息
        val addressComplement = JDMobileConfig.getInstance().getConfig("hourlygo", "HG-LBSAddress", "addressComplementList")
        // The ShopCart_LBS fallback applies only when the addressComplementList config is null. A
        // non-null config that lacks the source skips complementing and writes directly.
        if (null != addressComplement) {
            val configList: JDJSONArray? = JDJSON.optParseArray(addressComplement)
            if (configList != null && configList.size > 0 && configList.contains(source)) {
                // complementAddressInfo runs before the write so the persisted record contains the
                // shown name. requestNetAddressInfo is only queued here; the method goes on to the
                // synchronous write without waiting for it.
                if (isNeedWriteAdrr(mAddress)) {
                    complementAddressInfo(mAddress)
                    requestNetAddressInfo(source, addrInfo)
                } else {
                    return false
                }
            }
        } else if (TextUtils.equals(source, "ShopCart_LBS")) {
            if (isNeedWriteAdrr(mAddress)) {
                complementAddressInfo(mAddress)
                requestNetAddressInfo(source, addrInfo)
            } else {
                return false
            }
        }
        // On success the same steps follow as in the string overload: reload the mirror, start the
        // AOI lookup and clear the in-memory entity.
        val result = LbsAddrManager.updateAddrInfo(addrInfo)
        if (result) {
            mLbsAddrInfo = LbsAddrManager.getAddrInfo()
            latLngToAoi(mLbsAddrInfo?.latitude, mLbsAddrInfo?.longitude)
            mCurrentLbsAddrInfo =null
        }
        HourlyGoPerfMonitor.uploadLbsAddress(
            "150301900",
            mAddress.toJSONString(),
            source
        )
        return result
    }

    /**
     * 是否需要写入地址
     */
    private fun isNeedWriteAdrr(address: LbsAddressEntity): Boolean {
        // Returns false only when a stored record and the new one both exist and all four checks
        // hold. Any missing record means the address is written.
        var isNeedWrite = true

        val curAddrInfo: LbsAddrInfo? = LbsAddrManager.getAddrInfo() // 当前缓存
        val tempAddrInfo: LbsAddrInfo? = address.address // 待更换缓存
        if (null != curAddrInfo && null != tempAddrInfo) {
            // Coordinates are compared as strings. For example, "39.9" and "39.90" count as
            // different.
            val isLatLng = TextUtils.equals(curAddrInfo.latitude, tempAddrInfo.latitude) && TextUtils.equals(curAddrInfo.longitude, tempAddrInfo.longitude)
            val isPin = TextUtils.equals(curAddrInfo.pin, tempAddrInfo.pin)
            val showAddressName = getShowAddressName(curAddrInfo)
            // The name derived from the stored record by getShowAddressName is compared with the
            // name the caller displays.
            val isShowAddressName = TextUtils.equals(address.showAddressName, showAddressName[0])
            // At least one region name must be present. A stored record with only coordinates is
            // rewritten even when everything else matches.
            val isComplete = !curAddrInfo.provinceName.isNullOrBlank() || !curAddrInfo.cityName.isNullOrBlank() || !curAddrInfo.countyName.isNullOrBlank() || !curAddrInfo.townName.isNullOrBlank()
            if (isLatLng && isPin && isShowAddressName && isComplete) {
                isNeedWrite = false
            }
        }
        return isNeedWrite
    }

    /**
     * 内存缓存判断，保证有效性
     */
    private fun verifyCurrentCacheAddres(): Boolean {
        // The entity is valid only with a non-null address, a timestamp inside the checkTime
        // window, and a pin equal to the current user's.
        if (null != mCurrentLbsAddrInfo
            && null != mCurrentLbsAddrInfo?.address
            && checkTime(System.currentTimeMillis(), mCurrentLbsAddrInfo!!.address!!.timeStamp)
            && TextUtils.equals(mCurrentLbsAddrInfo!!.address!!.pin, LoginUserBase.getUserPin())
        ) {
            // Even a valid entity is ignored while the downgradeCacheAddr switch is on.
            return !ConfigSwitch.getBooleanValueFromConfig(
                "hourlygo", 
                "HG-LBSAddress", 
                "downgradeCacheAddr", 
                "1"
            )
        }
        return false
    }

    /**
     * 使用缓存地址回调结果
     */
    private fun getLbsCache(lbsAddress: LbsAddrInfo, mLbsAddressEntity: LbsAddressEntity, callBackListener: CallBackWithReturnListener?, realAddressType: String? = null) {
        // Records with no addressId (blank or "0") are returned without a pin check. A record with
        // an id must belong to the current pin, or the global address is used instead.
        if (lbsAddress.addressId.isNullOrBlank() || TextUtils.equals("0", lbsAddress.addressId)) {
            mLbsAddressEntity.code =LbsConstants.CODE_SUCCEE
            mLbsAddressEntity.address = lbsAddress
            mLbsAddressEntity.showCityName = lbsAddress.getPlaceNameAbbreviation()
            if (!realAddressType.isNullOrBlank()) {
                // realAddressType is overwritten only when a value is passed, so a type set
                // earlier, such as THREE from the permission branch, survives otherwise.
                mLbsAddressEntity.realAddressType = realAddressType
            }
            // lbsType is the record's addressType rendered as text. For example, 2 becomes "2".
            mLbsAddressEntity.lbsType = lbsAddress.addressType.toString()
            setShortAddressName(mLbsAddressEntity)
            if (OKLog.D) {
                mLbsAddressEntity.toJSONString()
            }
        } else {
            if (!TextUtils.equals(lbsAddress.pin, LoginUserBase.getUserPin())) {
                getAddressGlobal(mLbsAddressEntity, callBackListener)
                return
            }
            mLbsAddressEntity.code = LbsConstants.CODE_SUCCEE
            if (!realAddressType.isNullOrBlank()) {
                mLbsAddressEntity.realAddressType = realAddressType
            }
            mLbsAddressEntity.address = lbsAddress
            mLbsAddressEntity.showCityName = lbsAddress.getPlaceNameAbbreviation()
            mLbsAddressEntity.lbsType = lbsAddress.addressType.toString()
            setShortAddressName(mLbsAddressEntity)
            if (OKLog.D) {
                mLbsAddressEntity.toJSONString()
            }
        }
        callBackInfo(callBackListener, mLbsAddressEntity)
    }

    private fun getLbsOrBtoC(mLbsAddressEntity: LbsAddressEntity, callBackListener: CallBackWithReturnListener?) {
        // Reads LbsAddrManager directly rather than mLbsAddrInfo. The stored record is used only
        // when its parsed coordinates pass isAddressAvailable.
        val address = LbsAddrManager.getAddrInfo()
        if (address != null && HourlyGoAddressHelper.isAddressAvailable(HourlyGoNumberUtil.parseDouble(address.latitude), HourlyGoNumberUtil.parseDouble(address.longitude))) {
            getLbsCache(address, mLbsAddressEntity, callBackListener)
        } else {
            getAddressGlobal(mLbsAddressEntity, callBackListener)
        }
    }

    /**
     * Fills showAddressName and showAddressKey and also writes the name back into the record. The
     * !! relies on getShowAddressName always returning two elements, which is only reached with a
     * non-null address in the callers here.
     */
    internal fun setShortAddressName(mLbsAddressEntity: LbsAddressEntity) {
        val addressNameList = getShowAddressName(mLbsAddressEntity.address)
        if (addressNameList.size >= 2) {
            mLbsAddressEntity.showAddressName = addressNameList[0]
            mLbsAddressEntity.showAddressKey = addressNameList[1]
            mLbsAddressEntity.address!!.shortAddressName =addressNameList[0]
        }
    }

    /**
     * 获取显示shortAddressName
     */
    private fun getShowAddressName(address: LbsAddrInfo?): Array<String> {
        // Returns exactly two strings: a display name and a key telling which field it came from.
        // The first non-blank field wins in this order: short name 1, detail 2, full address 3,
        // county 4, city 5, province 6. For example, blank short name with detail "Gate 3" gives
        // ["Gate 3","2"]. A null or empty record gives the default name with key "0".
        var addressName = LbsConstants.LBS_DEFAULT_ADDRESS
        var key = "1"
        val addressNameList = ArrayList<String>()
        // County names are eligible only when this switch reports enabled.
        val disableCountyName = ConfigSwitch.isEnabled(
            "unification", 
            "useCountyName", 
            "enable", 
            "1",
            "1"
        )
        // The county name is skipped when isBSTC is true for the province id.
        val isBSTC = if (address != null) HourlyGoAddressHelper.isBSTC(address.provinceId) else false
        if (address != null) {
            if (!address.shortAddressName.isNullOrBlank()) {
                addressName = address.shortAddressName
                key = "1"
            } else if (!address.addressDetail.isNullOrBlank()) {
                addressName = address.addressDetail
                key = "2"
            }  else if (!address.fullAddress.isNullOrBlank()) {
                addressName = address.fullAddress
                key = "3"
            } else if (!isBSTC && disableCountyName && !address.countyName.isNullOrBlank()) {
                addressName = address.countyName
                key = "4"
            } else if (!address.cityName.isNullOrBlank()) {
                addressName = address.cityName
                key = "5"
            } else if (!address.provinceName.isNullOrBlank()) {
                addressName = address.provinceName
                key = "6"
            } else {
                key = "0"
            }
        } else {
            key = "0"
        }
        addressNameList.add(addressName)
        addressNameList.add(key)
        return addressNameList.toTypedArray()
    }

    private fun addressGlobalToLbsAddress(addressGlobal: AddressGlobal): LbsAddrInfo {
        val address = LbsAddrInfo()
        // An id of 0 becomes a null addressId, so getLbsCache treats the result as id-less and
        // skips its pin check.
        address.addressId = if (addressGlobal.id == 0L) null else addressGlobal.id.toString()
        address.provinceId = addressGlobal.idProvince
        address.cityId = addressGlobal.idCity
        address.countyId = addressGlobal.idArea
        address.townId = addressGlobal.idTown
        address.provinceName = addressGlobal.provinceName
        address.cityName = addressGlobal.cityName
        address.countyName = addressGlobal.areaName
        address.townName = addressGlobal.townName
        address.fullAddress = addressGlobal.where
        address.addressDetail = addressGlobal.addressDetail
        address.longitude = addressGlobal.longitude
        address.latitude = addressGlobal.latitude
        address.shortAddressName =addressGlobal.shortAddressName
        address.aoiInfo = addressGlobal.aoiInfo
        // The timestamp and pin are set to now and the current user, not copied from the global
        // address.
        address.timeStamp = System.currentTimeMillis()
        address.pin = LoginUserBase.getUserPin()
        address.saveBussiness = addressGlobal.getSaveBusiness()
        address.addressType = addressGlobal.getAddressType()
        return address
    }

    private fun isOpenHourlyAddr(source: String?): Boolean {
        val disableChannel = JDMobileConfig.getInstance().getConfig(
            "hourlygo", 
            "HG-LBSAddress", 
            "disableChannelGetFirstLbsCache"
        )
        // True only for the HourlyHome_LBS source, outside the WaiMai app, and while
        // disableChannelGetFirstLbsCache is not "1".
        return (!AppProperties.isWaiMaiApp() && 
                !TextUtils.equals("1", disableChannel) && 
                TextUtils.equals(source, "HourlyHome_LBS"))
    }

    /**
     * Always ends in a callback with CODE_SUCCEE and LBSTYPE_FOUR. A usable global address is
     * preferred; otherwise the local default address is returned and the fallback is recorded.
     */
    private fun getAddressGlobal(mLbsAddressEntity: LbsAddressEntity, callBackListener: CallBackWithReturnListener?) {
        val addressGlobal = AddressUtil.getAddressGlobal("locService")
        if (OKLog.D) {
            Objects.toString(addressGlobal)
        }
        // isAddressAvailable gates the !! on the next lines. The else branch uses the local
        // default address instead.
        if (HourlyGoAddressHelper.isAddressAvailable(addressGlobal)) {
            mLbsAddressEntity.code =LbsConstants.CODE_SUCCEE
            mLbsAddressEntity.lbsType = LbsConstants.LBSTYPE_FOUR
            mLbsAddressEntity.showCityName = addressGlobal!!.getPlaceNameAbbreviation()
            mLbsAddressEntity.address = addressGlobalToLbsAddress(addressGlobal)
            setShortAddressName(mLbsAddressEntity)
            if (OKLog.D) {
                mLbsAddressEntity.toJSONString()
            }
            callBackInfo(callBackListener, mLbsAddressEntity)
        } else {
            val defaultAddress = AddressUtil.getLocalDefaultAddresss()
            mLbsAddressEntity.code =LbsConstants.CODE_SUCCEE
            mLbsAddressEntity.lbsType = LbsConstants.LBSTYPE_FOUR
            mLbsAddressEntity.showCityName = defaultAddress.getPlaceNameAbbreviation()
            mLbsAddressEntity.address = addressGlobalToLbsAddress(defaultAddress)
            setShortAddressName(mLbsAddressEntity)
            if (OKLog.D) {
                mLbsAddressEntity.toJSONString()
            }
            callBackInfo(callBackListener, mLbsAddressEntity)
            val error = "全站地址为空"
            HourlyGoPerfMonitor.uploadLbsAddress("150301909", getErrorInfo("getAddressGlobal", error, mLbsAddressEntity.source), mLbsAddressEntity.source)
        }
    }

    /**
     * 按 showAddressKey 补全地址
     */
    private fun complementAddressInfo(mAddress: LbsAddressEntity) {
        // Reverses getShowAddressName: the displayed name is written back into the field its key
        // points to. For example, key "5" with name "Springfield" sets cityName. Key "0", an
        // unknown key, a blank name or a null address leaves the record unchanged.
        val key = mAddress.showAddressKey
        val address = mAddress.address
        if (key.isNullOrBlank() || null == address || mAddress.showAddressName.isNullOrBlank()) {
            return
        }
        when (mAddress.showAddressKey) {
            "1" -> {
                address.shortAddressName = mAddress.showAddressName
            }
            "2" -> {
                address.addressDetail= mAddress.showAddressName
            }
            "3" -> {
                address.fullAddress = mAddress.showAddressName
            }
            "4" -> {
                address.countyName = mAddress.showAddressName
            }
            "5" -> {
                address.cityName =mAddress.showAddressName
            }
            "6" -> {
                address.provinceName = mAddress.showAddressName
            }
        }
    }

    /**
     * A null entity is replaced by a fresh fallback lookup, which calls back into this method with
     * a filled entity. Empty JSON output delivers nothing.
     */
    internal fun callBackInfo(callBackListener: CallBackWithReturnListener?, mLbsAddressEntity: LbsAddressEntity?) {
        if (null == mLbsAddressEntity) {
            getLbsOrBtoC(LbsAddressEntity(), callBackListener)
        } else if (callBackListener != null) {
            val res = mLbsAddressEntity.toJSONString()
            if (res.isNullOrEmpty()) {
                return
            }
            val dispatchtask = Runnable { dispatchCallBack(callBackListener, res, this) }
            // On the main thread the dispatch runs inline. Elsewhere it is posted, so listeners
            // and the queue drain always run on the main thread. When posted, the upload below may
            // run before the listener is called.
            if (Looper.myLooper() == Looper.getMainLooper())
                dispatchtask.run()
            else
                MainThreadHandler.mainHandler.post(dispatchtask)
            HourlyGoPerfMonitor.uploadLbsAddress("150301901", res, "")
        }
    }

    /**
     * 获取供给信息
     */
    internal fun getAddressSupply(mLbsAddressEntity: LbsAddressEntity, lat: Double, lng: Double, source: String?, callBackListener: CallBackWithReturnListener?) {
        // Queues an asynchronous POST for gis.recall with the coordinates and fixed caller
        // parameters, with shop data excluded. AddressSupplyListener receives everything needed to
        // continue, including the request itself.
        val startReqTime = System.currentTimeMillis()
        val httpSetting = HttpSetting()
        httpSetting.functionId = "gis.recall"
        httpSetting.setNeedRetryOnBusinessLayer(false)
        httpSetting.putJsonParam("needShopData", false)
        val callParam = JDJSONObject()
        callParam.put("buId", "301")
        callParam.put("callerApp", source)
        callParam.put("dataSource", 1)
        callParam.put("ouId", 2000114908)
        callParam.put("tenant", "1024")
        httpSetting.putJsonParam("callParam", callParam)
        val coordinate = JDJSONObject()
        coordinate.put("lat", lat)
        coordinate.put("lng", lng)
        httpSetting.putJsonParam("coordinate", coordinate)
        httpSetting.setUseFastJsonParser(true)
        // Sent to the personal host as POST, with the fast JSON parser and no business-layer
        // retry.
        httpSetting.setHost(Configuration.getPersonalHost())
        httpSetting.setPost(true)

        if (LbsAddressSDK.Companion.isRequestTopPriority()) {
            httpSetting.setTopPriority(true)
        }

        httpSetting.setListener(
            AddressSupplyListener(startReqTime, this@LbsAddressSDK, mLbsAddressEntity, lat, lng, source, callBackListener, httpSetting)
        )

        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting)
    }

    /**
     * 根据经纬度查询收货地址
     */
    internal fun getReceivingAddressByLatLng(mLbsAddressEntity: LbsAddressEntity, lat: Double, lng: Double, source: String?, callBackListener: CallBackWithReturnListener?) {
        // Queues an asynchronous POST for queryAddressInfoByDistance with the coordinates and
        // caller source. ReceivingAddressListener receives the entity, listener, source and
        // request.
        val startReqTime = System.currentTimeMillis()
        val httpSetting = HttpSetting()
        httpSetting.functionId = "queryAddressInfoByDistance"
        httpSetting.setNeedRetryOnBusinessLayer(false)
        httpSetting.putJsonParam("lat", lat)
        httpSetting.putJsonParam("lng", lng)
        httpSetting.putJsonParam("callerApp", source)
        if (LbsAddressSDK.Companion.isRequestTopPriority()) {
            httpSetting.setTopPriority(true)
        }
        httpSetting.setUseFastJsonParser(true)
        httpSetting.setHost(Configuration.getPersonalHost())
        httpSetting.setPost(true)
        httpSetting.setListener(
            ReceivingAddressListener(startReqTime, this@LbsAddressSDK, mLbsAddressEntity, callBackListener, source, httpSetting)
        )
        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting)
    }

    /**
     * Builds the JSON string used for every recorded problem in this class. For example,
     * ("getLBSLocation", "x", null) yields {"method":"getLBSLocation","errInfo":"x"}, with source
     * added only when not empty.
     */
    internal fun getErrorInfo(name: String, errInfo: String, source: String?): String {
        val errInfoObject = JDJSONObject()
        errInfoObject.put("method", name)
        errInfoObject.put("errInfo", errInfo)
        if (!TextUtils.isEmpty(source)) {
            errInfoObject.put("source", source)
        }
        val result = errInfoObject.toJSONString()
        return result
    }

    /**
     * 计算当前时间与给定时间是否有效。默认判断30分钟
     */
    private fun checkTime(currentTime: Long, saveTime: Long): Boolean {
        // The window comes from remoteValidTimeInterval in seconds and falls back to 1800 when the
        // config is empty.
        val remoteValidTimeInterval = if (!TextUtils.isEmpty(
                JDMobileConfig.getInstance().getConfig(
                    "hourlygo", 
                    "HG-LBSAddress", 
                    "remoteValidTimeInterval"
                )
            )
        ) {
            HourlyGoNumberUtil.parseInt(JDMobileConfig.getInstance().getConfig(
                "hourlygo", 
                "HG-LBSAddress", 
                "remoteValidTimeInterval"
            ))
        } else {
            1800
        }
        // Both times must be positive. With the default window, saving at 1,000,000 ms and
        // checking at 2,000,000 ms gives 1,000,000 < 1,800,000, which is valid. Checking at
        // 3,000,000 ms gives 2,000,000, which is not valid.
        return currentTime > 0 && saveTime > 0 && currentTime - saveTime < (remoteValidTimeInterval * 1000)
    }

    /**
     * Clears the in-flight flag before answering. The dispatchCallBack reached through
     * getLbsOrBtoC then also serves any queued listeners with the fallback address.
     */
    internal fun realLocationFail(mLbsAddressEntity: LbsAddressEntity, callBackListener: CallBackWithReturnListener?, type: String) {
        isRunRealLbsAddr.set(false)
        mLbsAddressEntity.realAddressType = type
        getLbsOrBtoC(mLbsAddressEntity, callBackListener)
        if (OKLog.D) {
            mLbsAddressEntity.toJSONString()
        }
    }

    /**
     * Maps a server JSON object onto a new record: district fields fill the county fields, and
     * coordinates are kept as strings. The pin and timestamp are set to the current user and now.
     */
    internal fun buildLbsAddrInfo(data: JDJSONObject): LbsAddrInfo {
        val lbsAddrInfo = LbsAddrInfo()
        lbsAddrInfo.source = LbsConstants.LBS_SOURECE
        val addressId = data.optString("addressId")
        // A missing or "0" addressId is stored as an empty string, which getLbsCache treats as
        // id-less.
        lbsAddrInfo.addressId = if (!addressId.isNullOrBlank() && !TextUtils.equals("0", data.optString("addressId"))) data.optString("addressId")
                                else ""
        // Every record built here gets addressType 1 regardless of the response.
        lbsAddrInfo.addressType = 1
        lbsAddrInfo.provinceId = data.optInt("provinceCode")
        lbsAddrInfo.cityId = data.optInt("cityCode")
        lbsAddrInfo.countyId = data.optInt("districtCode")
        lbsAddrInfo.townId = data.optInt("townCode")
        lbsAddrInfo.provinceName = data.optString("provinceName")
        lbsAddrInfo.cityName = data.optString("cityName")
        lbsAddrInfo.countyName = data.optString("districtName")
        lbsAddrInfo.townName = data.optString("townName")
        lbsAddrInfo.fullAddress = data.optString("fullAddress")
        lbsAddrInfo.addressDetail = data.optString("detailAddress")
        lbsAddrInfo.longitude = data.optString("lng")
        lbsAddrInfo.latitude = data.optString("lat")
        lbsAddrInfo.shortAddressName = data.optString("shortAddress")
        lbsAddrInfo.pin = LoginUserBase.getUserPin()
        lbsAddrInfo.timeStamp = System.currentTimeMillis()
        return lbsAddrInfo
    }
    
    // 降级 B2C
    private fun isDowngradeB2c(): Boolean {
        // Checked only after isDowngradeLBS in addressDown. When on, the global address is used
        // and stored records are ignored.
        return ConfigSwitch.getBooleanValueFromConfig(
            "hourlygo", 
            "HG-LBSAddress", 
            "downgradeB2C", 
            "1"
        )
    }
    
    // 降级 LBS
    private fun isDowngradeLBS(): Boolean {
        // Takes precedence over the B2C switch. A stored record with usable coordinates is still
        // returned.
        return ConfigSwitch.getBooleanValueFromConfig(
            "hourlygo", 
            "HG-LBSAddress", 
            "downgradeLBS", 
            "1"
        )
    }
    
    // 禁止预加载地址
    private fun isDisablePreLoadAddr(): Boolean {
        return ConfigSwitch.getBooleanValueFromConfig(
            "hourlygo", 
            "HG-LBSAddress", 
            "disablePreLoadAddr", 
            "1"
        )
    }

    /**
     * 按行政区划编码查询地址信息
     */
    private fun requestNetAddressInfo(source: String?, address: LbsAddrInfo?) {
        // Queues an asynchronous POST for queryDistrictInfoByCode with the record's four region
        // codes. NetAddressInfoListener receives this instance, the source and the request.
        // Nothing is sent for a blank source or a null record.
        if (source.isNullOrBlank() || null == address) {
            return
        }
        val startReqTime = System.currentTimeMillis()
        val httpSetting = HttpSetting()
        httpSetting.functionId = "queryDistrictInfoByCode"
        httpSetting.setNeedRetryOnBusinessLayer(false)
        httpSetting.putJsonParam("colorSource", source)
        httpSetting.putJsonParam("parsingType", 1)
        httpSetting.putJsonParam("provinceCode", address.provinceId)
        httpSetting.putJsonParam("cityCode", address.cityId)
        httpSetting.putJsonParam("districtCode", address.countyId)
        httpSetting.putJsonParam("townCode", address.townId)
        httpSetting.setUseFastJsonParser(true)
        httpSetting.setHost(Configuration.getPersonalHost())
        httpSetting.setPost(true)
        httpSetting.setListener(NetAddressInfoListener(startReqTime, this@LbsAddressSDK, source, httpSetting))
        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting)
    }
}
