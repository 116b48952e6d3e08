/*
 * Collects diagnostic traces for a page when the "trace-record" config flag is on, which is read
 * once when the object is built. recordTrace stores either a plain string or a timestamped entry
 * appended to a per-key synchronized list, both kept in one concurrent map. getTraces flattens
 * that map into strings and adds the request counters and the last resource URL. addResourceNum,
 * addOfflineNum and resetResourceNum update those plain fields without locking.
 */
package com.jd.libs.xwin.base.controller

import com.jd.libs.xwin.base.utils.ConfigAdapter
import com.jd.libs.xwin.interfaces.communicate.ICTraceRecord
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

class TraceRecord : ICTraceRecord {
    //离线包拦截请求数量
    private var offlineNum = 0
    //总拦截请求数量
    private var resourceNum = 0

    private val traces = ConcurrentHashMap<String, Any>()

    private var lastResourceUrl = ""

    private var enable: Boolean = ConfigAdapter.getBoolean("trace-record", false)

    fun addOfflineNum() {
        offlineNum += 1
    }

    fun addResourceNum(url: String?) {
        if (url != null) {
            lastResourceUrl = url
        }
        resourceNum += 1
    }

    /**
     * Returns null while disabled, so callers get no counters either; empty lists are skipped and
     * produce no key.
     */
    override fun getTraces(): Map<String, String>? {
        if (!enable) return null
        val records = HashMap<String, String>()
        if (traces.isNotEmpty()) {
            for (key in traces.keys) {
                val obj = traces[key]
                if (obj is String) {
                    records[key] = obj
                }
                if (obj is MutableList<*> && obj.isNotEmpty()) {
                    // A synchronizedList locks on itself, so iterating under that same lock keeps
                    // concurrent appends in recordTrace out until the loop is done.
                    synchronized(obj){
                        val builder = StringBuilder("[")
                        for (entity in obj) {
                            builder.append(",")
                            builder.append(entity.toString())
                        }
                        // Removes the comma placed before the first entry: entries a and b give
                        // "[,a,b", then "[a,b]". This relies on the non-empty check above.
                        builder.deleteCharAt(1)
                        builder.append("]")
                        records[key] = builder.toString()
                    }
                }
            }
        }
        // Written after the trace keys, so these three values replace any trace stored under the
        // same names.
        records["resourceNum"] = resourceNum.toString()
        records["offlineNum"] = offlineNum.toString()
        records["lastResource"] = lastResourceUrl
        return records
    }

    // type 1: single key/value, type 2: appends an entry to the key's list
    fun recordTrace(type: Int, params: Array<String?>?) {
        if (!enable) return
        if (params == null) return
        val traces = traces
        when (type) {
            1 -> {
                // Type 1 needs exactly two params, and a null key or value is silently dropped.
                if (params.size != 2) {
                    return
                }
                val key = params[0]
                val value = params[1]
                if (key != null && value != null) {
                    traces[key] = value
                }
            }
            2 -> {
                if (params.size < 2) {
                    return
                }

                var list: Any? = traces[params[0]!!]

                if (list == null) {
                    list = Collections.synchronizedList(LinkedList<TraceEntity>())
                    val key = params[0]
                    if (key != null && list != null) {
                        // If another thread stored a list first, putIfAbsent returns that list, so
                        // both threads append to the same one.
                        list = traces.putIfAbsent(key, list) ?: list
                    }
                }
                val entity = TraceEntity()
                entity.event = params[1]
                // The third and fourth params are optional, and any further params are ignored.
                if (params.size >= 3) {
                    entity.content = params[2]
                    if (params.size >= 4) {
                        entity.desc = params[3]
                    }
                }
                val finalList = list
                synchronized(finalList!!){
                    (finalList as MutableList<Any?>).add(entity)
                }
            }
        }
    }

    //重置资源数量
    fun resetResourceNum() {
        resourceNum = 0
        offlineNum = 0
    }

    class TraceEntity {
        /**
         * Captured when the entity is created, which is when recordTrace runs.
         */
        private val time = System.currentTimeMillis()
        var event: String? = null
        var content: String? = null
        var desc: String? = null

        /**
         * Builds a JSON-style object with every field quoted, so a missing field appears as the
         * text "null".
         */
        override fun toString(): String {
            return "{\"time\":\"" + time +
                    "\",\"event\":\"" + event +
                    "\",\"content\":\"" + content +
                    "\",\"desc\":\"" + desc +
                    "\"}"
        }
    }
}
