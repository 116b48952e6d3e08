package com.jd.hybrid.util

import org.json.JSONObject
import java.util.LinkedList

/**
 * The latest pages the web container started ({"url", "time"}, oldest first), sent with
 * performance and crash reports.
 */
object ContainerPathUtil {
    private const val MAX_SIZE = 20
    private val path = LinkedList<JSONObject>()

    @Synchronized
    fun add(url: String) {
        val node = JSONObject()
        node.put("url", url)
        node.put("time", System.currentTimeMillis())
        path.addLast(node)
        while (path.size > MAX_SIZE) {
            path.removeFirst()
        }
    }

    @Synchronized
    fun getPath(): List<JSONObject> = ArrayList(path)
}
