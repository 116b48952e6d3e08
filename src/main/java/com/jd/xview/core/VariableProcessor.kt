/*
 * Substitutes values from a data map into template strings and action parameters. processText
 * resolves ${path} references and then $name references through getNestedValue.
 * processActionParams walks maps and lists and sends their strings through processText. Unresolved
 * references stay as written, and an exception returns the input unchanged.
 */
package com.jd.xview.core

import com.jd.xview.JDXViewLog

/**
 * VariableProcessor - 变量处理器
 * 负责处理模板变量替换和数据绑定
 */
object VariableProcessor {
    private const val TAG = "JDXViewVariableProcessor"
    
    /**
     * 处理文本中的变量替换
     * 支持 $variable 语法
     */
    fun processText(text: String, data: Map<String, Any>): String {
        if (text.isEmpty() || !text.contains("$")) {
            return text
        }
        
        return try {
            val braceRegex = "\\$\\{([^}]+)\\}".toRegex()
            // The braced pass runs first so dotted and indexed paths are read whole, e.g. "Hi
            // ${user.name}" with user={name=Ann} gives "Hi Ann"; an unknown path keeps its
            // original ${...} text.
            val braced = braceRegex.replace(text) { matchResult ->
                getVariableValue(matchResult.groupValues[1], data) ?: matchResult.value
            }
            
            // 处理 $variable 格式
            val simpleRegex = "\\$([a-zA-Z_][a-zA-Z0-9_]*)".toRegex()
            // The simple form takes one identifier only, so "$user.name" resolves user alone and
            // keeps ".name" after it; text inserted by the first pass is scanned again here.
            val result = simpleRegex.replace(braced) { matchResult ->
                getVariableValue(matchResult.groupValues[1], data) ?: matchResult.value
            }
            
            result
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "处理文本变量失败: $text, ${e.message}")
            text
        }
    }
    
    /**
     * 处理数据路径
     * 如 "\$items" -> 从data中获取items字段
     */
    fun processDataPath(dataPath: String, data: Map<String, Any>): String {
        if (dataPath.isEmpty() || !dataPath.contains("$")) {
            return dataPath
        }
        
        return try {
            // A path starting with $ is read as one whole nested path, not as a template, so
            // "$items[0]" returns that element's toString; a missing value returns the path
            // unchanged.
            if (dataPath.startsWith("$") && dataPath.length > 1) {
                val variableName = dataPath.substring(1)
                val value = getNestedValue(variableName, data)
                value?.toString() ?: dataPath
            } else {
                processText(dataPath, data)
            }
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "处理数据路径失败: $dataPath, ${e.message}")
            dataPath
        }
    }
    
    /**
     * 获取嵌套变量值
     * 支持多层嵌套，如 user.profile.name
     */
    private fun getVariableValue(variableName: String, data: Map<String, Any>): String? {
        return try {
            val value = getNestedValue(variableName, data)
            value?.toString()
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "获取变量值失败: $variableName, ${e.message}")
            null
        }
    }
    
    /**
     * 按路径逐层获取嵌套值
     */
    private fun getNestedValue(path: String, data: Map<String, Any>): Any? {
        return try {
            var current: Any? = data
            // Keys are split on dots and walked one level at a time; only Map levels are entered,
            // so reaching any other type before the last key yields null.
            val keys = path.split(".")
            
            for (key in keys) {
                when (current) {
                    is Map<*, *> -> {
                        // 处理数组索引，如 items[0]
                        if (key.contains("[") && key.contains("]")) {
                            val arrayName = key.substringBefore("[")
                            // Only the first bracket is read, e.g. "items[2]" gives list items and
                            // index 2; a non-numeric index or a non-List value gives null, and a
                            // negative index throws and is caught below as null.
                            val index = key.substringAfter("[").substringBefore("]").toIntOrNull()
                            if (index != null) {
                                val arrayValue = current[arrayName]
                                current = if (arrayValue is List<*> && index < arrayValue.size) {
                                    arrayValue[index]
                                } else {
                                    null
                                }
                            } else {
                                current = null
                            }
                        } else {
                            // 普通键访问
                            current = current[key]
                        }
                    }
                    else -> {
                        current = null
                    }
                }
                
                if (current == null) {
                    break
                }
            }
            
            current
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "获取嵌套值失败: $path , ${e.message}")
            null
        }
    }
    
    /**
     * 处理动作参数中的变量
     * 递归处理Map和List中的变量
     */
    @Suppress("UNCHECKED_CAST")
    fun processActionParams(params: Map<String, Any>?, data: Map<String, Any>): Map<String, Any>? {
        // Null or empty input is returned as the same object, not a copy.
        if (params.isNullOrEmpty()) {
            return params
        }
        
        return try {
            val processedParams = mutableMapOf<String, Any>()
            
            for ((key, value) in params) {
                val processedValue = when (value) {
                    is String -> processText(value, data)
                    is Map<*, *> -> processActionParams(value as Map<String, Any>, data) ?: value
                    is List<*> -> processListValue(value, data)
                    else -> value
                }
                processedParams[key] = processedValue
            }
            
            processedParams
        } catch (e: Exception) {
            JDXViewLog.e(TAG, "处理动作参数失败, ${e.message}")
            // On any failure the whole original map is returned, discarding the partly processed
            // values.
            params
        }
    }
    
    /**
     * 处理列表中的变量
     */
    @Suppress("UNCHECKED_CAST")
    private fun processListValue(list: List<*>, data: Map<String, Any>): List<Any> {
        // Strings and maps in the list are processed, but a list nested inside it is kept as is; a
        // null element fails the cast to Any, and processActionParams then returns its input.
        return list.map { item ->
            when (item) {
                is String -> processText(item, data)
                is Map<*, *> -> processActionParams(item as Map<String, Any>, data) ?: item
                else -> item
            } as Any
        }
    }

}
