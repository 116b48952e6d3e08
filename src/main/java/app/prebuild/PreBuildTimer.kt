/*
 * Wraps a PreBuildContext. It times each preBuild call by wall-clock milliseconds, returns that
 * call's result unchanged, and forwards release directly.
 */
package app.prebuild

import com.jd.taronative.prebuild.TNPreBuildConfig
import org.json.JSONArray
import org.json.JSONObject

class PreBuildTimer(private val config: TNPreBuildConfig, private val tnCtx: PreBuildContext) {
    
    fun preBuild(jsonData: JSONObject): JSONArray? {
        val start = System.currentTimeMillis()
        val result = tnCtx.preBuild(jsonData)
        val cost = System.currentTimeMillis() - start
        return result
    }
    
    fun releasePreBuild() {
        tnCtx.releasePreBuild()
    }
}
