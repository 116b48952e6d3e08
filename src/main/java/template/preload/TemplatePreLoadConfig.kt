/*
 * Loads a JSON asset that maps module ids to arrays of template strings, parses each string into a
 * TemplateExtractInfo, and serves the resulting list per module. init and getPreLoadTemplateList
 * are synchronized on the instance, so a reader never overlaps a running parse. The init flag is
 * set only after a full parse, so a missing or empty asset, or a parse error, leads to another
 * attempt on the next init call.
 */
package template.preload

import android.content.Context
import com.jd.taronative.api.interfaces.template.preload.ITemplatePreLoadConfig
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.utils.AssetJsonUtils
import com.jd.taronative.utils.TemplateVersionHelper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class TemplatePreLoadConfig() : ITemplatePreLoadConfig {
    /**
     * Path inside the app's assets, for example {"home":["a","b"]} yields up to two entries for
     * home.
     */
    private val preUnzipAssetsPath = "tnTemp${File.separator}tn_backup_infos.json"
    private val init = AtomicBoolean(false)
    private val templateInfoMap : MutableMap<String, List<TemplateExtractInfo>> = mutableMapOf()

    private fun initAssetTemplateUnzip(context: Context) {
        // Discards modules left by an earlier attempt that threw partway through.
        templateInfoMap.clear()
        // 读取预解压的模板
        val jsonData = AssetJsonUtils.getJSONDataFromAsset(context, preUnzipAssetsPath)
        // Returns before the flag is set, so init will read the asset again next time.
        if (jsonData == null || jsonData.isEmpty()) {
            return
        }
        val jsonObject = JSONObject(jsonData)
        val keyIterator = jsonObject.keys() ?: return
        while (keyIterator.hasNext()) {
            val moduleId = keyIterator.next()
            val templateDecompressionList = mutableListOf<TemplateExtractInfo>()
            // A key whose value is not an array gets no map entry.
            val jsonArray = jsonObject.optJSONArray(moduleId) ?: continue
            val listSize = jsonArray.length()
            for (j in 0 until listSize) {
                // A non-string element throws here; init swallows the exception, the flag stays
                // false, and modules parsed before it remain readable.
                val templateStr = jsonArray[j] as String
                // Strings the helper cannot parse, returned as null, are dropped.
                val templateInfo = parseStr2TemplateExtractInfo(templateStr)
                templateInfo?.let {
                    templateDecompressionList.add(it)
                }
            }
            // A module whose entries were all dropped still maps to an empty list.
            templateInfoMap[moduleId] = templateDecompressionList
        }
        init.set(true)
    }

    @Synchronized
    override fun init(context: Context) {
        if (init.get()) {
            return
        }
        try {
            // 读取assets json文件，存储到内存(如果有)
            initAssetTemplateUnzip(context)
        } catch (exception: Exception) {
        }
    }

    @Synchronized
    override fun getPreLoadTemplateList(moduleName: String): List<TemplateExtractInfo>? {
        // Null for unknown modules, and for every module before a successful init.
        return templateInfoMap[moduleName]
    }

    private fun parseStr2TemplateExtractInfo(infoStr: String) : TemplateExtractInfo? {
        return TemplateVersionHelper.extractTemplateInfo(infoStr)
    }


}
