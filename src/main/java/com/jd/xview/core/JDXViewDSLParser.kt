/*
 * Turns DSL JSON from a string, a JDJSONObject or a file into a JDXViewDSL model, then offers
 * checks and reads over that model. File input is read as text and handed to the string parser.
 * The string parser parses it to a JDJSONObject and hands that to the object parser, so all three
 * paths end in one typed bind. Validation, image URL extraction and the summary each read
 * template, then canvasConfig and elementList. Each turns an exception into a logged fallback
 * value instead of throwing. Variable substitution builds a new element tree rather than editing
 * the input element.
 */
package com.jd.xview.core

import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.jd.xview.JDXViewLog
import com.jd.xview.model.DataPath
import com.jd.xview.model.JDXViewDSL
import com.jd.xview.model.JDXViewTTTDslElementModel

/**
 * JDXView DSL解析器
 * 负责解析DSL JSON数据，转换为数据模型
 */
object JDXViewDSLParser {
    
    private const val TAG = "JDXViewDSLParser"
    
    /**
     * 从JSON字符串解析DSL
     */
    fun parseFromJson(jsonString: String): JDXViewDSL? {
        return try {
            val jsonObject = JDJSON.parseObject(jsonString)
            // A null parse result makes the !! throw, which the catch below turns into a logged
            // null, so callers get either a model or null.
            parseFromJsonObject(jsonObject!!)
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "解析DSL JSON字符串失败 , ${e.message}")
            null
        }
    }
    
    /**
     * 从JSON对象解析DSL
     */
    fun parseFromJsonObject(jsonObject: JDJSONObject): JDXViewDSL? {
        return try {
            // The object is serialized back to a string and bound to JDXViewDSL in one step, so
            // field mapping follows that class's properties; any binding error yields null.
            val jsonString = jsonObject.toJSONString()
            JDJSON.parseObject(jsonString, JDXViewDSL::class.java)
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "解析DSL JSON对象失败, ${e.message}")
            null
        }
    }
    
    /**
     * 从文件解析DSL
     */
    fun parseFromFile(filePath: String): JDXViewDSL? {
        return try {
            val file = java.io.File(filePath)
            // A missing file logs and returns null from inside the try; read errors are caught
            // below and also give null.
            if (!file.exists()) {
                JDXViewLog.e(TAG, "DSL文件不存在: $filePath")
                return null
            }
            
            // Kotlin's readText decodes the file as UTF-8 by default.
            val jsonString = file.readText()
            parseFromJson(jsonString)
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "解析DSL文件失败: $filePath , ${e.message}")
            null
        }
    }
    
    /**
     * 验证DSL数据
     */
    fun validateDSL(dsl: JDXViewDSL): Boolean {
        return try {
            // 检查必要字段
            val template = dsl.template
            // Checks run in the order template, canvasConfig, canvas size, then elements, and the
            // first failure logs and returns false.
            if (template == null) {
                JDXViewLog.e(TAG, "DSL缺少template字段")
                return false
            }
            
            val canvasConfig = template.canvasConfig
            if (canvasConfig == null) {
                JDXViewLog.e(TAG, "DSL缺少canvasConfig字段")
                return false
            }
            
            // A missing elementList is treated as empty, which only draws a warning below, not a
            // failure.
            val elementList = template.elementList ?: emptyList()
            
            // 检查画布尺寸
            if (canvasConfig.width <= 0 || canvasConfig.height <= 0) {
                // Reached when either side is zero or negative, e.g. a 750x0 canvas fails even
                // though its width is valid.
                JDXViewLog.e(TAG, "画布尺寸无效: ${canvasConfig.width}x${canvasConfig.height}")
                return false
            }
            
            // 检查元素列表
            if (elementList.isEmpty()) {
                JDXViewLog.w(TAG, "DSL元素列表为空")
            }
            
            // 检查元素的uuid和type
            for (element in elementList) {
                // Only top-level elements are checked here; nested elementList children are not
                // visited.
                if (element.uuid.isEmpty()) {
                    JDXViewLog.e(TAG, "元素缺少uuid")
                    return false
                }
                
                if (element.type.isEmpty()) {
                    JDXViewLog.e(TAG, "元素缺少type")
                    return false
                }
            }
            
            JDXViewLog.i(TAG, "DSL验证通过")
            true
            
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "验证DSL失败 , ${e.message}")
            false
        }
    }
    
    /**
     * 提取DSL中的图片URL
     */
    fun extractImageUrls(dsl: JDXViewDSL): List<String> {
        val imageUrls = mutableListOf<String>()
        
        try {
            val template = dsl.template ?: return imageUrls
            
            // 从画布背景中提取
            val canvasConfig = template.canvasConfig
            val backgroundImageUrl = canvasConfig?.backgroundInfo?.imageUrl ?: ""
            // The background URL, if present, is added first, so it leads the result.
            if (backgroundImageUrl.isNotEmpty()) {
                imageUrls.add(backgroundImageUrl)
            }
            
            // 从元素中递归提取
            val elementList = template.elementList ?: return imageUrls
            // Elements are walked depth-first, each parent's src before its children's.
            for (element in elementList) {
                extractImageUrlsFromElement(element, imageUrls)
            }
            
            // The logged count is taken before duplicates are removed: a background "a" with
            // element srcs "a" and "b" logs 3 but returns [a, b], with distinct keeping first-seen
            // order.
            JDXViewLog.i(TAG, "提取到${imageUrls.size}个图片URL")
            return imageUrls.distinct()
            
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "提取图片URL失败 , ${e.message}")
            // On an exception the URLs gathered so far are returned without deduplication.
            return imageUrls
        }
    }
    
    /**
     * 从元素中递归提取图片URL
     */
    private fun extractImageUrlsFromElement(element: JDXViewTTTDslElementModel, imageUrls: MutableList<String>) {
        
        // 从src中提取
        val src = element.dataPath?.src ?: ""
        // Empty srcs and any src containing a $ character are left out of the list.
        if (src.isNotEmpty() && !src.contains("$")) {
            imageUrls.add(src)
        }
        
        // 递归处理子元素
        val elementList = element.elementList
        if (elementList != null && elementList.isNotEmpty()) {
            for (subElement in elementList) {
                extractImageUrlsFromElement(subElement, imageUrls)
            }
        }
    }
    
    /**
     * 获取DSL摘要信息
     */
    fun getDSLSummary(dsl: JDXViewDSL): String {
        return try {
            // A missing template or canvasConfig returns a fixed marker string instead of a
            // summary.
            val template = dsl.template ?: return "无效DSL"
            val canvasConfig = template.canvasConfig ?: return "无效画布配置"
            val elementList = template.elementList ?: emptyList()

            val totalElements = elementList.size
            val canvasSize = "${canvasConfig.width}x${canvasConfig.height}"
            
            // Counts top-level elements per type, e.g. types text, text, image give {text=2,
            // image=1}; nested children are not counted.
            val elementTypes = elementList.groupBy { it.type }.mapValues { (_, v) -> v.size }
            
            "DSL摘要: 画布${canvasSize}, 元素总数${totalElements}, 类型分布: $elementTypes"
            
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "获取DSL摘要失败 , ${e.message}")
            "获取DSL摘要失败"
        }
    }

    /**
     * 递归处理元素数据路径中的变量
     */
    private fun processElementDataPaths(
        element: JDXViewTTTDslElementModel,
        data: Map<String, Any>
    ): JDXViewTTTDslElementModel {
        return try {
            // 处理当前元素的dataPath
            val originalDataPath = element.dataPath
            // A fresh DataPath is built so the input element's DataPath is not modified. Only text
            // and src pass through VariableProcessor, and the other fields are assigned as they
            // are.
            val processedDataPath = if (originalDataPath != null) {
                DataPath().apply {
                    this.clickEvent = originalDataPath.clickEvent
                    this.text = VariableProcessor.processText(originalDataPath.text, data)
                    this.src = VariableProcessor.processDataPath(originalDataPath.src, data)
                    this.url = originalDataPath.url
                    this.countDownEvent = originalDataPath.countDownEvent
                    this.improvementTime = originalDataPath.improvementTime
                    this.countDownCMD = originalDataPath.countDownCMD
                    this.countDown = originalDataPath.countDown
                    this.videoUrl = originalDataPath.videoUrl
                }
            } else null

            // 递归处理子元素
            val processedElementList = element.elementList?.map { subElement ->
                processElementDataPaths(subElement, data)
            }

            // 返回处理后的元素
            JDXViewTTTDslElementModel().apply {
                // Type, uuid, names and config objects are assigned by reference, so the new
                // element shares them with the input element.
                this.type = element.type
                this.uuid = element.uuid
                this.xvname = element.xvname
                this.config = element.config
                this.customConfig = element.customConfig
                this.floorConfig = element.floorConfig
                this.canvasConfig = element.canvasConfig
                this.eventActionsBinds = element.eventActionsBinds
                this.dataPath = processedDataPath
                // Children come from per-child recursive calls, each with its own catch, so a
                // failing child is kept in its original form while its siblings are still
                // processed.
                this.elementList = processedElementList?.toMutableList()
            }
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "处理元素数据路径失败 , ${e.message}")
            // On failure the unprocessed input element is returned, so variables anywhere in its
            // subtree stay unresolved.
            element  // 返回原始元素
        }
    }
}
