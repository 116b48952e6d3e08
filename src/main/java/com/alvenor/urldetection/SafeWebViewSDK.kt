/*
 * Gates URL checks for a WebView behind remote switches and loaded name lists, using one shared
 * instance that wires together the blacklist, whitelist, scheme and referer checkers, the upload
 * manager, the policy chooser and the config updater. On construction, a background thread loads
 * the stored lists, and interception stays off until that finishes. setCallback supplies the app
 * config and starts a refresh. Each detection call also asks for a refresh, and at most one
 * refresh thread runs at a time; it reads the switches and upload settings and may fetch and store
 * new policy data. setCallback must come before any refresh, because the refresh thread reads the
 * callback.
 */
package com.alvenor.urldetection

import android.content.Context
import android.webkit.WebResourceRequest
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class SafeWebViewSDK(private val context: Context) {
    /**
     * "1" turns on detection and the upload switches; the refresh thread copies it from config key
     * "ejdwgs" and turns any value other than "0" or "1" into "0".
     */
    private var sdkOpen: String = "0"
    /**
     * Only "1" lets the detector's result be returned; with any other value detection still runs
     * but the caller gets 0.
     */
    private var detectOpen: String = "0"
    /**
     * 0 means no refresh is pending and 1 means a refresh thread has been claimed; compareAndSet
     * in updateThread relies on this.
     */
    private val flag = AtomicInteger(0)
    /**
     * Set from the scene JSON on every detection call, or "common" when that JSON has no readable
     * "scene".
     */
    private var current_scene = ""
    /**
     * Scenes in this list always use the common lists instead of a per-scene target policy.
     */
    private val scene_string_list = arrayOf("common","upload","only","req_detect")
    /**
     * Becomes true only after both the black and white lists load; while false, every detection
     * call returns 0.
     */
    private var shouldintercept: Boolean = false
    private var detectBlackList: BlackListChecker
    private var detectWhiteList: WhiteListChecker
    private var protocolDetect: SchemeAndRefererDetector
    private var upload: UploadManager
    private var Chooser:PolicyChooser
    private var newConfig: ConfigUpdater
    /**
     * Read by the refresh thread, so a refresh started before setCallback throws inside that
     * thread; the throw is swallowed and flag goes back to 0.
     */
    private lateinit var Mycallback: MyCallback//回调函数为 超时时间等数据 以及 三大名单
    interface MyCallback{
        fun isXTime():Boolean//返回是否超过x间隔时间
        fun getAppConfig():Map<String,String>//返回运行配置
        fun getSafeWebViewConfig():Map<String,String>//返回安全WebView配置
    }


    /**
     * 获取SafeWebViewSDK实例
     * @param context 上下文
     * @return SafeWebViewSDK实例
     * 请注意 以后第一次调用 可能会是在某个Activity中 这个Activity调用完可能会销毁 因此请使用applicationContext
     */
    companion object {
        private var instance: SafeWebViewSDK? = null

        /**
         * Later calls return the cached instance and ignore the context they pass.
         */
        fun getInstance(context: Context): SafeWebViewSDK {
            return instance ?: SafeWebViewSDK(context.applicationContext).also {
                instance = it
            }
        }
    }

    /**
     * The detector is initialized before the checkers are fetched, and initList runs last on its
     * own thread, so shouldintercept is still false when the constructor returns.
     */
    init {
        SafeWebViewDetector.initialize(context)
        detectBlackList = BlackListChecker.getInstance()
        detectWhiteList = WhiteListChecker.getInstance()
        protocolDetect = SchemeAndRefererDetector.getInstance()
        upload = UploadManager.getInstance(context)
        Chooser = PolicyChooser.getInstance()
        Chooser.setContext(context)
        newConfig = ConfigUpdater.getInstance()
        initList()//初始化三大名单
    }
    /**
     * 设置是否允许HTTP协议
     * @param is_open 是否允许HTTP协议
     */
    fun setProtocolHttpAllow(is_open: Boolean){
        // This writes a field on SchemeAndRefererDetector itself, not on this instance.
        SchemeAndRefererDetector.allowHttpUrl = is_open
    }
    /**
     * 设置URL检测结果
     * @param shouldintercept 是否拦截
     */
    fun setShouldintercept(shouldintercept:Boolean){
        this.shouldintercept = shouldintercept
    }

    /**
     * 设置回调函数
     */
    fun setCallback(callback:MyCallback){
        // The callback is stored before updateThread is called because the refresh thread reads it
        // at once.
        this.Mycallback = callback
        val callconfig = callback.getAppConfig()
        upload.setConfig(callconfig)
        updateThread(context)//  尝试更新检测新的策略 这个在SDK刚刚初始化 应该尝试更新
    }

    /**
     * URL检测
     * @param url 要检测的URL
     * @param scene 场景参数
     * @param refer_url 引用URL
     * @return 检测结果
     */

    fun SafeWebViewDetection(url: String, scene: JSONObject, refer_url: String): Int {
        // Every call tries to start a refresh; if one is already claimed, compareAndSet fails and
        // nothing more happens here.
        updateThread(context)
        if(shouldintercept && sdkOpen == "1"){
            setScene(scene)
            // A listed scene uses the common lists. Any other scene loads its target policy, and a
            // target whose shouldintercept is false returns 0 at once. A scene with no target has
            // already been switched to common by changePolicy, so detection goes on.
            if(isCommonPolicy()){
                change2Common()
            }else{
                if(changePolicy(getScene())){
                    if(!getTargetintercept(getScene())){
                        return 0
                    }
                }
                //切换策略失败 则采取通用
            }
            val result = SafeWebViewDetector.getInstance().SafeWebViewDetection(url, scene, refer_url)
            // The detector has already run at this point; when detectOpen is not "1" its result is
            // dropped and 0 is returned.
            if(detectOpen == "1"){
                return result
            }
        }
        return 0
    }

    /**
     * 响应检测 当前始终返回0
     */

    fun SafeWebViewResponseDetection(request: WebResourceRequest?, ext: JSONObject): Int {
        return 0
    }

    /**
     * 变更为common 黑名单 白名单 schema和referer
     */
    fun change2Common(){
        detectBlackList.setCommon()
        detectWhiteList.setCommon()
        protocolDetect.setCommon()
    }
    /**
     * 变更策略
     * @param scene 新的策略
     */
    fun changePolicy(scene:String):Boolean{
        // When a target exists, its hosts, patterns, suffix hosts, scheme blacklist and referer
        // data are pushed into all three checkers together. When none exists, the checkers are
        // reset to common and the call returns false.
        val target = PolicyChooser.getInstance().getTarget(scene)
        if(target != null){
            detectBlackList.setOtherPolicy(target.blacklistHosts, target.blackUrlList)
            detectWhiteList.setOtherPolicy(target.whitelistHosts, target.white_Pattern, target.suffix_hosts_list)
            protocolDetect.setOtherPolicy(target.scheme_black, target.referdata)
            return true
        }else{
            change2Common()
            return false
        }
    }

    /**
     * 获取目标是否拦截
     * @param scene 策略
     * @return 目标是否拦截
     */
    fun getTargetintercept(scene:String):Boolean{
        // A scene with no target counts as "do not intercept".
        val target = PolicyChooser.getInstance().getTarget(scene)
        if(target != null){
            return target.shouldintercept
        }else{
            return false
        }
    }



    private fun changeValue(value: String):Boolean{
        // True means the value is invalid: "yes" gives true and callers replace it with "0", while
        // "1" and "0" give false.
        return value != "1" && value != "0"
    }

    private fun getScene():String{
        return current_scene
    }

    /**
     * Reads the plain version file in filesDir. A missing file, a read error or non-numeric text
     * such as "12a" all give 0. The oss_way 0 path compares against this file, while oss_way 1 and
     * initList use the "oss_version" preference instead.
     */
    private fun getVersion(context: Context):Long{
        val base_dir = context.filesDir
        val version_file = File(base_dir, "version")
        var version = 0L
        if(!version_file.exists()){
            return version
        }else{
            try{
                val version_str = version_file.readText()
                version = version_str.toLongOrNull() ?: 0L
            }catch(e:Throwable){
                val error = e.message
            }
        }
        return version
    }


    /**
     * Needs both the black and the white list; a scheme or referer failure only clears that one
     * list. On failure, both lists are cleared and both the file and preference versions are reset
     * to 0, so the next refresh treats any remote version above 0 as newer.
     */
    private fun initList() {
        Thread {
            val version = getVersionXml(context)
            upload.localVersion = version
            newConfig.setLocalVersion(version)
            val success_black = detectBlackList.update_black(context)
            val success_white = detectWhiteList.update_white(context)
            val success_scheme = protocolDetect.update_scheme(context)
            val success_refer = protocolDetect.update_refer(context)
            if (success_black && success_white) {
                if (!success_scheme) {
                    protocolDetect.scheme_clear()
                }
                if (!success_refer) {
                    protocolDetect.refer_clear()
                }
                Chooser.init()
                Chooser.initOtherPolicy()
                setShouldintercept(true)
            } else {
                detectBlackList.clear_black()
                detectWhiteList.clear_white()
                setShouldintercept(false)
                updateVersion(context, 0L)
                clearVersion(context)
            }
        }.start()
    }

    /**
     * apply() writes asynchronously, so true means the edit was queued, not that it reached disk.
     */
    private fun clearVersion(context: Context): Boolean {
        try {
            val preferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            preferences.edit().putLong("oss_version", 0L).apply()
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Overwrites the version file used by getVersion; any write error returns false.
     */
    private fun updateVersion(context: Context, version: Long): Boolean {
        val base_dir = context.filesDir
        val version_file = File(base_dir, "version")
        try {
            version_file.writeText(version.toString())
            return true
        } catch (e: Throwable) {
            val error = e.message
            return false
        }
    }

    private fun updateVersionXml(context: Context, version: Long): Boolean {
        try {
            val preferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            preferences.edit().putLong("oss_version", version).apply()
            return true
        } catch (e: Throwable) {
            val error = e.message
            return false
        }
    }

    /**
     * Returns 0 when the key is absent or the preferences cannot be read.
     */
    fun getVersionXml(context: Context):Long{
        try{
            val preferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            val version = preferences.getLong("oss_version", 0L)
            return version
        }catch(e:Throwable){
            val error = e.message
            return 0L
        }
    }

    private fun setErrorTime(time: Int){
        upload.setErrorTime(time)
    }


    /**
     * If "scene" is missing, getString throws, current_scene becomes "common" and the detector
     * keeps its previous scene.
     */
    private fun setScene(scene: JSONObject){
        try{
            current_scene = scene.getString("scene")
            SafeWebViewDetector.getInstance().setSence(current_scene)
        }catch (e:Throwable){
            current_scene = "common"
        }
    }
    private fun setUploadRatio(ratio: Int){
        upload.setRatio(ratio)
    }

    private fun setUploadTime(time: Int){
        upload.setUploadTime(time)
    }

    private fun setneedHostList(list: Array<String>){
        protocolDetect.needHostList = list
    }

    /**
     * Stores the JSON through UrlPolicyStore. If storing fails, the stored data is cleared,
     * interception is turned off and both versions are reset. If it succeeds, the lists are
     * reloaded as in initList, except that only initOtherPolicy runs, not Chooser.init.
     */
    fun startStorePolicy(sdk:SafeWebViewSDK,json_data:String){
        val data = UrlPolicyStore()
        val success_store = data.storeData(sdk.context,json_data)
        if(!success_store){
            data.clearData(sdk.context)
            sdk.setShouldintercept(false)
            sdk.updateVersion(sdk.context,0L)
            sdk.clearVersion(sdk.context)
        }else{
            val success_black = sdk.detectBlackList.update_black(sdk.context)
            val success_white = sdk.detectWhiteList.update_white(sdk.context)
            val success_scheme = sdk.protocolDetect.update_scheme(sdk.context)
            val success_refer = sdk.protocolDetect.update_refer(sdk.context)
            if(success_black && success_white){
                if(!success_scheme){
                    sdk.protocolDetect.scheme_clear()
                }
                if(!success_refer){
                    sdk.protocolDetect.refer_clear()
                }
                sdk.Chooser.initOtherPolicy()
                sdk.setShouldintercept(true)
            }else{
                sdk.detectBlackList.clear_black()
                sdk.detectWhiteList.clear_white()
                sdk.setShouldintercept(false)
                sdk.updateVersion(sdk.context,0L)
                sdk.clearVersion(sdk.context)
            }

        }
    }

    /**
     * Runs on the refresh thread. It copies switches and upload settings from the WebView config
     * and then, depending on oss_way, may pull new policy data.
     */
    private fun startUpdateThread(sdk:SafeWebViewSDK,context: Context){
        val PolicyData = PolicyDataLoader()
        val test = sdk.Mycallback.getSafeWebViewConfig()
        if(test == null){
            sdk.upload.uploadError("1","ReceivedNewRootPolicyIsNull","")
        }else{
            // An empty path skips the download in the oss_way 0 branch.
            val oss_path = test["downloadPath"]?: ""
            sdk.sdkOpen = test["ejdwgs"] ?: "0"
            sdk.detectOpen = test["detect"] ?: "0"
            if(sdk.changeValue(sdk.sdkOpen)){
                sdk.sdkOpen = "0"
            }
            if(sdk.changeValue(sdk.detectOpen)){
                sdk.detectOpen = "0"
            }

            // Normal uploads turn on only when both "upload" and sdkOpen are "1".
            val upload_uploadswitch = if(sdk.changeValue(test["upload"]?:"0"))"0" else test["upload"]?:"0"
            if(upload_uploadswitch == "1" && sdk.sdkOpen == "1"){
                sdk.upload.setOpen(true)
            }else{
                sdk.upload.setOpen(false)
            }
            // Error uploads and the referer check read the same key as sdkOpen, so they turn on
            // and off with it.
            val error_uploadswitch = if(sdk.changeValue(test["ejdwgs"]?:"0"))"0" else test["ejdwgs"]?:"0"
            if(error_uploadswitch == "1" && sdk.sdkOpen == "1"){
                sdk.upload.setErrorOpen(true)
            }else{
                sdk.upload.setErrorOpen(false)
            }
            val refer_switch = if(sdk.changeValue(test["ejdwgs"]?:"0"))"0" else test["ejdwgs"]?:"0"
            if(refer_switch == "1" && sdk.sdkOpen == "1"){
                SafeWebViewDetector.getInstance().setReferOpen(true)
            }else{
                SafeWebViewDetector.getInstance().setReferOpen(false)
            }
            // Missing keys give 10, 5 and 0. A non-numeric value makes toInt throw, which ends the
            // refresh in updateThread's catch before the later settings are applied.
            val time = test["uploadTime"].let {
                it?.toInt()
            }?:10
            val error_time = test["errorTime"].let {
                it?.toInt()
            }?:5
            val ratio = test["ratio"].let {
                it?.toInt()
            }?:0
            sdk.setUploadTime(time)
            sdk.setErrorTime(error_time)
            sdk.setUploadRatio(ratio)
            // With no key, the default array parses to ["https","http"]; text that is not a JSON
            // array throws and ends the refresh.
            val array_str =test["needHostList"] ?: "[\"https\", \"http\"]"
            val protocol_array = JSONArray(array_str)
            val protocol_list:Array<String> = Array(protocol_array.length()) { "" }
            for (i in 0 until protocol_array.length()) {
                protocol_list[i] = ""
            }
            for (i in 0 until protocol_array.length()) {
                val http_url_str = protocol_array.getString(i)
                protocol_list[i] = http_url_str
            }
            sdk.setneedHostList(protocol_list)
            // Null when the key is missing or not numeric, which disables the oss_way 0 download.
            val version = test["version"].let {
                it?.toLongOrNull()
            }
            val oss_way = test["oss_way"].let {
                it?.toInt()
            }?:0
            // The default of 20*60 gives 1200, which is passed on as the heart time.
            val oss_time = test["oss_time"].let {
                it?.toInt()
            }?:(20*60)
            // Example: remote 5 against file version 3 downloads the data, and only a successful
            // download writes 5 to the file and to upload. Remote 3 against local 3 does nothing.
            if(oss_way == 0){
                if(oss_path!="" && version != null){
                    val localversion = sdk.getVersion(context)
                    sdk.upload.localVersion = localversion
                    if(version> localversion){
                        val dataload_success = PolicyData.getData(context,oss_path)
                        if(dataload_success){
                            sdk.updateVersion(context,version)
                            sdk.upload.localVersion = version
                        }
                    }
                }
            }else if(oss_way == 1){
                // Runs only when isXTime is false. A remote version newer than the preference
                // version is fetched and stored, and any oss_way other than 0 or 1 does nothing.
                if(!sdk.Mycallback.isXTime()){
                    sdk.newConfig.setUpload(sdk.upload)
                    sdk.newConfig.setHeartTime(oss_time)
                    val newversion = sdk.newConfig.executeVersionConfig()
                    if(newversion>sdk.newConfig.getLocalVersion()){
                        val data = sdk.newConfig.getNamelistData()
                        // Local versions advance only when the namelist data is non-null and stored.
                        if(data != null){
                            // This blocks until storing ends, so the shouldintercept check below
                            // sees the store's outcome; versions advance only if it stayed true.
                            sdk.storePolicyData(data)
                            if(sdk.shouldintercept){
                                sdk.newConfig.setLocalVersion(newversion)
                                sdk.upload.localVersion = newversion
                                sdk.updateVersionXml(context,newversion)
                            }
                        }
                    }

                }

            }
        }
        // updateThread's finally also sets 0, so the flag is released even if this line is never
        // reached.
        sdk.flag.set(0)
    }

    /**
     * Also true for the "common" fallback that setScene uses.
     */
    fun isCommonPolicy(): Boolean{
        val scene = getScene()
        return scene_string_list.contains(scene)
    }


    /**
     * The caller blocks until the store finishes; join throws InterruptedException if the waiting
     * thread is interrupted.
     */
    @Throws(InterruptedException::class)
    fun storePolicyData(json_data:String){
        // 在新线程中存储策略并等待其完成
        val thread = Thread{
            startStorePolicy(this,json_data)
        }
        thread.start()
        thread.join()
    }

    fun updateThread(context: Context) {
        // Only the caller that moves the flag from 0 to 1 starts a thread. The flag returns to 0
        // when that thread finishes or if starting it throws.
        if(flag.compareAndSet(0,1)){
            try {
                Thread {
                    try {
                        startUpdateThread(this,context)
                    } catch (e: Throwable) {
                        val error = e.message
                    } finally {
                        flag.set(0)
                    }
                }.start()
            } catch (e: Throwable) {
                val error = e.message
                flag.set(0)
            }
        }
    }


}
