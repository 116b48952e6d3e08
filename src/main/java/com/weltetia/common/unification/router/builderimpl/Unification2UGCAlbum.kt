/*
 * Opens the media maker page through JDRouter, either for album picking or for recording. Both
 * entry points return false without navigating when a remote config switch turns them off or the
 * install check fails, so the caller can fall back to another flow. They return true once the jump
 * has been issued. Before jumping, the album path also checks a class block list and the
 * system-album rules. It then rewrites the parameter object, but first keeps a JSON copy of the
 * caller's original values. Results come back through listener objects built from the context, the
 * parameter and the request code.
 */
package com.weltetia.common.unification.router.builderimpl

import android.content.Context

import androidx.core.content.d

import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.common.unification.album.AlbumParam
import com.weltetia.common.unification.album.AlbumUtils
import com.weltetia.common.unification.album.UnAlbumHelper
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.unification.video.VideoParam
import com.weltetia.common.utils.ProcessUtil

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Deprecated("新的相册API 请参考 https://wiki.example/pages/album-api")
class Unification2UGCAlbum {
    companion object {
        /**
         * 检查是否安装
         */
        private fun checkInstall(): Boolean {
            // Any one of the three conditions is enough for the check to pass.
            return (d.c("unification", "router", "closeInstallCheck", "1")
                    || AlbumUtils.isInstalled() || ProcessUtil.isMainProcess())
        }

        /**
         * 是否使用系统相册
         *
         * @param source
         * @return
         */
        private fun useSystemAlbum(source: String?, defaultValue: Boolean): Boolean {
            var isUseSystemAlbum: Boolean
            var config = JDMobileConfig.getInstance().getConfig("unification", "systemAlbum", "useSystemAlbum")
            // A missing or empty switch is treated as "2", which falls through to the source-based
            // rules below.
            if (config.isNullOrEmpty()) {
                config = "2"
            }
            if ("1" == config) {
                return true
            } else if ("0" == config) {
                return false
            } else if (!source.isNullOrEmpty()) {
                val openModel = JDMobileConfig.getInstance().getConfig("unification", "systemAlbum", "openModel")
                // openModel is checked before closeModel, so a source listed in both gives true.
                // Both checks use substring matching: the source "eva" matches a list that
                // contains "evaluate".
                if (!openModel.isNullOrEmpty() && openModel.contains(source)) {
                    return true
                }
                val closeModel = JDMobileConfig.getInstance().getConfig("unification", "systemAlbum", "closeModel")
                if (!closeModel.isNullOrEmpty() && closeModel.contains(source)) {
                    return false
                }
                return defaultValue
            } else {
                // With no source, "1" gives true, any other non-empty value gives false, and an
                // empty value falls back to defaultValue.
                val defaultNoSource = JDMobileConfig.getInstance().getConfig("unification", "systemAlbum", "defaultNoSource")
                if (!defaultNoSource.isNullOrEmpty()) {
                    isUseSystemAlbum = "1" == defaultNoSource
                } else {
                    isUseSystemAlbum = defaultValue
                }
            }
            return isUseSystemAlbum
        }

        /**
         * 图片
         */
        @JvmStatic
        fun openUGC(context: Context, albumParam: AlbumParam, requestCode: Int): Boolean {
            //配置降级
            if ("1" == JDMobileConfig.getInstance().getConfig("unification", "album", "closeAlbumBuilderNewFun")) {
                return false
            }
            var closeClassArray = JDMobileConfig.getInstance().getConfig("unification", "album", "closeAlbumClass")
            val className = context.javaClass.name
            // The context's full class name is matched as a substring of the configured string.
            if (closeClassArray.contains(className)) {
                return false
            }
            // Only a false result from openNewAlbum combined with choosing the system album gives
            // false; when openNewAlbum is true, the system-album rules are skipped.
            if (!UnAlbumHelper.openNewAlbum(albumParam.source) && useSystemAlbum(albumParam.source, albumParam.isUseSystemAlbum)) {
                return false
            }
            if (!checkInstall()) {
                return false
            }
            // This is serialized before the rewrites below, so baseAlbumParam carries the caller's
            // unmodified values.
            val baseAlbumParam = JDJSON.toJSONString(albumParam)
            // The "fromEvaluate" source is only renamed to "evaluate" and skips all the other
            // rewrites.
            if ("fromEvaluate" == albumParam.source) {
                albumParam.source = "evaluate"
            } else {
                if (albumParam.source.isNullOrEmpty()) {
                    // An empty source becomes the context's simple class name, so a context of
                    // class MainActivity gives "MainActivity".
                    albumParam.source = context.javaClass.simpleName
                }
                // The value 1 becomes 3 and 2 becomes 4; any other value is left unchanged.
                when (albumParam.loadCameraOrVideo) {
                    1 -> albumParam.loadCameraOrVideo = 3
                    2 -> albumParam.loadCameraOrVideo = 4
                }
                albumParam.showProps = false
                albumParam.showMusic = false
                albumParam.needEditorPic = false
                // Existing keys in extra are kept, and the four feature flags are then forced to
                // false.
                var json = if (albumParam.extra.isNullOrEmpty()) JDJSONObject() else JDJSON.parseObject(albumParam.extra)
                json.put("filter", false)
                json.put("decals", false)
                json.put("font", false)
                json.put("beauty", false)
                albumParam.extra = json.toJSONString()
            }
            // The page receives both the rewritten parameters and the original copy, plus the
            // request code and a callback listener.
            JDRouter.to("MediaMakerSimpleRouter", "show") //跳转中间页
                    .putString("unificationData", JDJSON.toJSONString(albumParam)) //参数
                    .putString("baseAlbumParam", baseAlbumParam) //参数
                    .putString("unificationAction", "album") //相册还是录制
                    .requestCode(requestCode) //请求码
                    .callBackListener(AlbumCallbackListener(context, albumParam, requestCode)) //回调数据
                    .jump(context)
            return true
        }

        /**
         * Because of JvmOverloads, Java callers also get an overload without requestCode, which
         * passes -1.
         */
        @JvmStatic
        @JvmOverloads
        fun openUGC(context: Context, videoParam: VideoParam, requestCode: Int = -1): Boolean {
            //配置降级
            if ("1" == JDMobileConfig.getInstance().getConfig("unification", "album", "closeRecordBuilderStartNewFun")) {
                return false
            }
            // Unlike the album path, recording has no class block list or system-album check.
            if (!checkInstall()) {
                return false
            }
            // The "maker" action selects recording, where the other entry point sends "album".
            JDRouter.to("MediaMakerSimpleRouter", "show") //跳转中间页
                    .putString("unificationData", JDJSON.toJSONString(videoParam)) //参数
                    .putString("unificationAction", "maker") //相册还是录制
                    .requestCode(requestCode) //请求码
                    .callBackListener(MakerCallbackListener(context, videoParam, requestCode)) //回调数据
                    .jump(context)
            return true
        }
    }
}
