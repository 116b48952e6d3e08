/*
 * Applies a batch of edit and lookup commands to a JSON object, addressing nodes by dot-separated
 * paths in which a segment such as [2] selects an array index. updateData reads each command's
 * type, path and optional value. It dispatches to one of four handlers: write, exact delete,
 * delete-key-anywhere, or one of two lookups. The working object is carried from one command to
 * the next. Edits change the objects in place, and a remote switch can turn the whole pass off.
 */
package com.weltetia.common.corepage.core

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSONFilterUtils
 * 提供针对JSON数据的增删改查、路径查询等操作。
 * 支持多种数据操作类型，包括插入、更新、删除、模糊删除、查询等。
 */
object JSONFilterUtils {
    private const val TAG = "DataOperatorUtils"
    /**
     * Insert and update take the same branch in updateData, which also handles any type that
     * matches none of the other constants.
     */
    const val DATA_INSERT = 0
    const val DATA_UPDATE = 1
    const val DATA_REMOVE = 2
    const val DATA_FUZZY_REMOVE = 3
    const val DATA_QUERY = 4
    const val DATA_QUERY_VALUE = 5

    /**
     * Read on every updateData call; when the remote switch here is the string "1", updateData
     * returns its input untouched.
     */
    private fun isDegrade(): Boolean {
        val config = JDMobileConfig.getInstance().getConfigs("JDPersonal", "jsonFilterDegrade")
        return config?.get("switch") == "1"
    }

    /**
     * 精确查找并更新/插入数据到JSON对象中。
     * @param origin 原始JSON对象。
     * @param path 指定路径，使用点号分隔，如 "a.b.c"。
     * @param value 要设置的值。
     * @return 更新后的JSON对象。
     */
    private fun updateOrInsertData(origin: JSONObject?, path: Any?, value: Any?): JSONObject? {
        // A null value means there is nothing to write, so the object comes back unchanged;
        // otherwise origin is edited in place and returned.
        if (origin == null || path !is String || value == null) return origin
        val pathList = path.split(".")
        updateOrInsertInner(origin, pathList, value)
        return origin
    }

    private fun updateOrInsertInner(current: Any?, pathList: List<String>, value: Any?) {
        if (current == null || pathList.isEmpty() || value == null) return
        when (current) {
            is JSONObject -> {
                val key = pathList.first()
                if (pathList.size == 1) {
                    // 遍历到最后一级，直接赋值
                    current.put(key, value)
                } else {
                    // 查看下一节点类型
                    val nextKeyChunk = pathList[1]
                    var nextValue = current.opt(key)
                    // 如果下一级节点不存在或不是容器类型，则创建一个
                    if (nextValue !is JSONObject && nextValue !is JSONArray) {
                        // 根据下一节点是否为数组来创建 JSONObject 或 JSONArray
                        nextValue = if (nextKeyChunk.startsWith("[") && nextKeyChunk.endsWith("]")) JSONArray() else JSONObject()
                        // This overwrites any scalar that was there, so writing path "a.b" = 1
                        // into {"a":5} gives {"a":{"b":1}}.
                        current.put(key, nextValue)
                    }
                    if (nextValue is JSONArray) {
                        // 下一节点为数组下标时，按下标定位（不足则补齐）并继续向下写入
                        val indexStr = nextKeyChunk.trim('[', ']')
                        // Only plain non-negative digits count as an index: "a.[2].x" = 1 into {}
                        // pads "a" to [null,null,{"x":1}], replacing any non-object already at
                        // slot 2; any other chunk falls through to the generic recursion below.
                        if (indexStr.isNotEmpty() && indexStr.all { it.isDigit() }) {
                            val index = indexStr.toInt()
                            while (nextValue.length() <= index) {
                                nextValue.put(JSONObject.NULL)
                            }
                            val item = nextValue.opt(index)
                            val child: JSONObject
                            if (item is JSONObject) {
                                child = item
                            } else {
                                child = JSONObject()
                                nextValue.put(index, child)
                            }
                            // drop(2) consumes both the key and the index segment, and the return
                            // skips the broadcast recursion.
                            updateOrInsertInner(child, pathList.drop(2), value)
                            return
                        }
                    }
                    // When the child is an array and the next chunk is not an index, the array
                    // branch writes into every element: "list.x" = 1 on {"list":[{},{}]} sets x in
                    // both.
                    updateOrInsertInner(nextValue, pathList.drop(1), value)
                }
            }

            is JSONArray -> {
                // The same remaining path is applied to each object element, while scalar and
                // nested-array elements are skipped.
                for (i in 0 until current.length()) {
                    current.opt(i)?.let {
                        if (it is JSONObject) updateOrInsertInner(
                            it,
                            pathList,
                            value
                        )
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 逐个处理数据更新/插入操作，返回被修改的数据或原始数据。
     * @param origin 原始数据。
     * @param change 包含更新/插入操作的数据数组。
     * @return 更新或插入操作后的数据；若包含查询操作，则返回查询结果数组。
     */
    @JvmStatic
    fun updateData(origin: JSONObject, change: JSONArray?): Any? {
        if (isDegrade()) return origin
        if (change == null) return origin
        try {
            var data: Any? = origin
            var needUpdate = false
            val result = JSONArray()
            for (i in 0 until change.length()) {
                val changeItem = change.optJSONArray(i)
                // 变更数据必须是至少包含两个元素的数组
                if (changeItem == null || changeItem.length() < 2) continue
                // Int, Double (truncated, so 2.9 becomes 2) and numeric strings are accepted; any
                // other type, for example a Long, gives null and lands in the insert/update
                // branch.
                val type = when (val typeObj = changeItem.opt(0)) {
                    is Int -> typeObj
                    is Double -> typeObj.toInt()
                    is String -> typeObj.toIntOrNull()
                    else -> null
                }
                val path = changeItem.opt(1)
                // The value is optional: without it a remove deletes unconditionally, and
                // insert/update does nothing.
                val value = if (changeItem.length() > 2) changeItem.opt(2) else null
                // A remove whose single-key target matches returns null, which is replaced here by
                // an empty object before the next command; after the last command a null is
                // returned as is.
                data = data as? JSONObject ?: JSONObject()
                when (type) {
                    DATA_REMOVE -> {
                        data = deleteByPath(data as JSONObject, path, value)
                    }

                    DATA_FUZZY_REMOVE -> {
                        data = deleteByFuzzy(data, path)
                    }

                    DATA_QUERY_VALUE -> {
                        // A null lookup is stored as "" so the result array keeps one slot per
                        // query command, in command order.
                        result.put(queryByPathValue(data as JSONObject, path, value) ?: "")
                        needUpdate = true
                    }

                    DATA_QUERY -> {
                        result.put(queryDataByPath(data as JSONObject, path) ?: "")
                        needUpdate = true
                    }

                    // 插入、更新以及其他类型
                    else -> {
                        data = updateOrInsertData(data as JSONObject, path, value)
                    }
                }
            }
            // Once any query has run, the caller gets the query results instead of the data,
            // though edits in the same batch have already been applied to the objects they
            // touched.
            if (needUpdate) return result
            return data
        } catch (e: Throwable) {
        }
        // Any exception discards the results and returns origin, which may already hold edits from
        // the commands that ran before the failure.
        return origin
    }

    /**
     * 根据路径查询JSON对象中的数据。
     * @param origin 原始JSON对象。
     * @param path 查询路径，使用点号分隔，如 "a.b.c"。
     * @return 查询到的值。
     */
    private fun queryDataByPath(origin: JSONObject?, path: Any?): Any? {
        if (origin == null || path !is String) return null
        var current: Any? = origin
        // Each segment must match exactly: object keys by name, array elements only through an
        // in-range [n]. One miss makes every later step null, so "a.[1]" on {"a":[7]} gives null
        // and "a.[0]" gives 7.
        current = path.split(".").fold<String, Any?>(current) { acc, key ->
            when (acc) {
                is JSONObject -> if (acc.has(key)) acc.opt(key) else null
                is JSONArray -> if (key.startsWith("[") && key.endsWith("]")) {
                    val idx = key.substring(1, key.length - 1).toIntOrNull()
                    if (idx != null && idx in 0 until acc.length()) acc.opt(idx) else null
                } else null

                else -> null
            }
        }
        return current
    }

    /**
     * 模糊查询JSON对象中的数据。
     * @param origin 原始JSON对象。
     * @param path 查询路径，使用点号分隔，如 "a.b.c"。
     * @param value 目标值，用于匹配模糊查询的数据。
     * @return 查询到的值。
     */
    fun queryByPathValue(origin: JSONObject?, path: Any?, value: Any?): Any? {
        if (origin == null || path !is String) return null
        val pathList = path.split(".")
        if (pathList.isEmpty()) return null
        // The result is the object that holds the match, not the matched value: path "id" with 2
        // on {"id":2} returns that whole object.
        return queryByPathValueInner(origin, pathList, value)
    }

    private fun queryByPathValueInner(
        current: Any?,
        pathList: List<String>,
        targetValue: Any?
    ): Any? {
        if (current == null || pathList.isEmpty()) return null
        val path = pathList.first()
        val restList = pathList.drop(1)
        return when (current) {
            is JSONObject -> {
                if (!current.has(path)) return null
                val nextCurrent = current.get(path)
                // Comparison uses equals, so the JSON type must agree too: an Int 1 never equals a
                // Long 1 or a Double 1.0.
                if (restList.isEmpty()) {
                    // 如果是最后一级，只比较值，不做模糊
                    if (nextCurrent == targetValue) current else null
                } else {
                    queryByPathValueInner(nextCurrent, restList, targetValue)
                }
            }

            is JSONArray -> {
                if (path.startsWith("[") && path.endsWith("]")) {
                    val index = path.substring(1, path.length - 1).toIntOrNull() ?: return null
                    if (index < 0 || index >= current.length()) return null
                    // An explicit index narrows the search to that one element.
                    queryByPathValueInner(current.get(index), restList, targetValue)
                } else {
                    // 遍历数组项，模糊匹配
                    for (i in 0 until current.length()) {
                        val item = current.get(i)
                        // Without an index the same segment is retried on each element, and the
                        // first element whose subtree matches is returned whole: "list.u.id" = 2
                        // on {"list":[{"u":{"id":1}},{"u":{"id":2}}]} returns {"u":{"id":2}}.
                        val matched = queryByPathValueInner(item, listOf(path) + restList, targetValue)
                        if (matched != null) return item
                    }
                    null
                }
            }

            else -> null
        }
    }


    /**
     * 根据路径删除JSON对象中的属性。
     * @param origin 原始JSON对象。
     * @param path 删除路径，使用点号分隔，如 "a.b.c"。
     * @param targetValue 可选，目标值；指定时删除值匹配的所在对象。
     * @return 删除操作后的JSON对象。
     */
    private fun deleteByPath(origin: JSONObject?, path: Any?, targetValue: Any?): JSONObject? {
        if (origin == null || path !is String) return origin
        val pathList = path.split(".")
        // A single-key path is decided here: with no target the key is removed; a matching target
        // returns null, making updateData drop the whole object; a non-matching target changes
        // nothing.
        if (pathList.size == 1 && origin.has(pathList.first())) {
            val value = origin.opt(pathList.first())
            if (targetValue == null) {
                origin.remove(pathList.first())
                return origin
            } else if (value == targetValue) {
                return null
            }
        }
        deleteByPathInner(origin, pathList, null, null, targetValue)
        return origin
    }

    private fun deleteByPathInner(
        current: Any?,
        pathList: List<String>,
        parent: JSONObject?,
        parentKey: String?,
        targetValue: Any?
    ) {
        if (current == null || pathList.isEmpty()) return
        val key = pathList.first()
        when (current) {
            is JSONObject -> {
                val next = if (current.has(key)) current.opt(key) else null
                if (pathList.size == 1) {
                    // 未指定目标值时直接删除属性；指定时若值匹配，则从父对象中删除当前对象
                    if (targetValue == null) {
                        current.remove(key)
                    } else if (next == targetValue && parent != null && parentKey != null) {
                        parent.remove(parentKey)
                    }
                } else {
                    // The current object and key are passed down so a match one level deeper can
                    // remove this child from its parent: "a.id" with 1 on {"a":{"id":1}} removes
                    // "a".
                    deleteByPathInner(next, pathList.drop(1), current, key, targetValue)
                }
            }

            is JSONArray -> {
                if (key.startsWith("[") && key.endsWith("]")) {
                    try {
                        // 数组索引删除
                        val index = key.substring(1, key.length - 1).toInt()
                        if (index in 0 until current.length()) {
                            deleteByPathInner(current.opt(index), pathList.drop(1), null, null, targetValue)
                        }
                    } catch (_: Throwable) {
                    }
                } else {
                    // 遍历数组中的对象，记录值与目标值匹配的元素
                    val indicesToRemove = mutableListOf<Int>()
                    for (i in current.length() - 1 downTo 0) {
                        val item = current.opt(i)
                        if (item is JSONObject) {
                            // Each object element gets the same path, so without a target the key
                            // is removed from every element.
                            deleteByPathInner(item, pathList, null, null, targetValue)
                            if (targetValue != null) {
                                // The element's own key named by the last segment is compared:
                                // path "list.id" with 1 on {"list":[{"id":1},{"id":2},{"id":1}]}
                                // records indices 2 and 0 and leaves [{"id":2}].
                                val itemValue = item.opt(pathList.last())
                                if (itemValue == targetValue) {
                                    indicesToRemove.add(i)
                                }
                            }
                        }
                    }
                    // 只删除命中的元素（下标为倒序，删除时不影响其余下标）
                    for (idx in indicesToRemove) {
                        current.remove(idx)
                    }
                }
            }
        }
    }

    /**
     * 模糊删除JSON对象中的数据。
     * @param origin 原始JSON对象。
     * @param path 要删除的键名，在任意层级匹配。
     * @return 删除操作后的JSON对象。
     */
    private fun deleteByFuzzy(origin: Any?, path: Any?): Any? {
        // Works in place and returns origin, so updateData keeps the same working object.
        if (origin == null) return null
        if (path !is String) return origin
        when (origin) {
            is JSONObject -> {
                val keys = origin.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    // 模糊匹配，删除key等于path的字段
                    if (k == path) {
                        // The key is removed through the iterator so the loop can go on, and the
                        // removed value is not searched.
                        keys.remove()
                        continue
                    }
                    // Every other value is searched recursively, so "id" deletes each "id" key at
                    // any depth, including inside array elements.
                    deleteByFuzzy(origin.get(k), path)
                }
            }

            is JSONArray -> {
                for (i in 0 until origin.length()) {
                    deleteByFuzzy(origin.get(i), path)
                }
            }
        }
        return origin
    }
}
