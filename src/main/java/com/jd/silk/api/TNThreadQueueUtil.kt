/*
 * Hands out element and render task queues keyed by page name. initQueue makes one default queue
 * of each kind, and the first get call claims it. Pages listed in joinNameSet share one cached
 * queue per name. Other pages get a new queue on every call. Recycle calls quit only queues that
 * are not shared.
 */
package com.jd.silk.api

import android.text.TextUtils
import com.jd.silk.base.queue.TNConcurrentTaskQueue
import com.jd.silk.base.queue.TNConcurrentTaskQueueImpl
import com.jd.taronative.utils.TaroNativeUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

object TNThreadQueueUtil {
    var useLessThreads = false

    //the default engine thread queue
    private val elementQueue = AtomicReference<TNConcurrentTaskQueue?>(null)
    private var renderQueue = AtomicReference<TNConcurrentTaskQueue?>(null)
    private val initFlag = AtomicBoolean(false)
    /**
     * One counter serves both queue kinds, so every created thread name is unique.
     */
    private val id = AtomicInteger(0)

    /**
     * Filled only through putIfAbsent, so concurrent callers for the same join page end up with
     * one queue.
     */
    private val joinElementMap = ConcurrentHashMap<String, TNConcurrentTaskQueue>()
    private val joinRenderMap = ConcurrentHashMap<String, TNConcurrentTaskQueue>()
    /**
     * The set is replaced as a whole rather than mutated, and volatile makes each new set visible
     * to reader threads.
     */
    @Volatile
    private var joinNameSet: Set<String> = HashSet()

    fun initQueue() {
        // Only the first call creates the default queues; later calls only refresh the join names.
        if (initFlag.compareAndSet(false, true)) {
            //init thread queue
            val defaultElementQueue = TNConcurrentTaskQueueImpl("TNElementThread-Default")
            // The loop stops as soon as the slot holds any queue, whether this one or another.
            while (!elementQueue.compareAndSet(
                    null,
                    defaultElementQueue
                )
                && elementQueue.get() == null
            ) {
                //ignore
            }
            val defaultRenderQueue = TNConcurrentTaskQueueImpl("TNRenderThread-Default")
            while (!renderQueue.compareAndSet(
                    null,
                    defaultRenderQueue
                )
                && renderQueue.get() == null
            ) {
                //ignore
            }
        }

        //default recommend join send thread
        joinNameSet = joinNameSet + "recommend_93"
        //reset join names,get join names,such as recommend, recommend_tab_3
        val threadPageNames = TaroNativeUtils.getJoinThreadPageName()
        // With no configured names, the set keeps its old entries plus "recommend_93". Otherwise
        // it is replaced below by the configured names alone, which drops "recommend_93" unless
        // listed.
        if (TextUtils.isEmpty(threadPageNames)) {
            return
        }
        // "recommend,recommend_tab_3" gives {recommend, recommend_tab_3}. Parts are not trimmed,
        // so " recommend" stays a separate name.
        val moduleNameArray = threadPageNames!!.split(",")
        val names = HashSet<String>()
        names.addAll(moduleNameArray)
        joinNameSet = names
    }

    /**
     * get element queue
     * @param suffix  pageName,such as recommend,recommend_tab_3
     * @return TNConcurrentTaskQueue
     */
    fun getElementQueue(suffix: String): TNConcurrentTaskQueue {
        // getAndSet(null) lets exactly one caller take the default queue.
        var queue = elementQueue.getAndSet(null)
        if (queue != null) {
            if (joinNameSet.contains(suffix)) {
                val result = joinElementMap.putIfAbsent(suffix, queue)
                // A shared queue already exists for this page, so the claimed default is quit and
                // the existing one is returned.
                if (result != null) {
                    queue.quitSynchronous()
                    return result
                }
            }
            return queue
        }

        //for prev page join send thread
        if (joinNameSet.contains(suffix)) {
            queue = joinElementMap[suffix]
            if (queue == null) {
                queue = TNConcurrentTaskQueueImpl("TNElementThread-$suffix-" + id.getAndIncrement())
                val result = joinElementMap.putIfAbsent(suffix, queue)
                // Whichever queue reached the map first is returned to every caller.
                queue = result ?: queue
            }
            return queue
        }

        // For example "TNElementThread-detail-4", never cached, so the caller must recycle it.
        return TNConcurrentTaskQueueImpl("TNElementThread-$suffix-" + id.getAndIncrement())
    }

    /**
     * get render queue
     * @param suffix  pageName,such as recommend,recommend_tab_3
     * @return TNConcurrentTaskQueue
     */
    fun getRenderQueue(suffix: String): TNConcurrentTaskQueue {
        // Same steps as getElementQueue, using the render default and joinRenderMap.
        var queue = renderQueue.getAndSet(null)
        if (queue != null) {
            if (joinNameSet.contains(suffix)) {
                val result = joinRenderMap.putIfAbsent(suffix, queue)
                if (result != null) {
                    queue.quitSynchronous()
                    return result
                }
            }
            return queue
        }

        if (joinNameSet.contains(suffix)) {
            queue = joinRenderMap[suffix]
            if (queue == null) {
                queue = TNConcurrentTaskQueueImpl("TNRenderThread-$suffix-" + id.getAndIncrement())
                val result = joinRenderMap.putIfAbsent(suffix, queue)
                queue = result ?: queue
            }
            return queue
        }

        return TNConcurrentTaskQueueImpl("TNRenderThread-$suffix-" + id.getAndIncrement())
    }

    /**
     * recycle element queue
     * @param queue TNConcurrentTaskQueue
     * @param suffix pageName,such as recommend,recommend_tab_3
     */
    fun recycleElementQueue(queue: TNConcurrentTaskQueue, suffix: String) {
        // Queues for join pages, or still cached as shared, are never quit here.
        if (joinNameSet.contains(suffix) || joinElementMap[suffix] === queue) {
            return
        }
        queue.quitSynchronous()
    }

    /**
     * recycle render queue
     * @param queue TNConcurrentTaskQueue
     * @param suffix pageName,such as recommend,recommend_tab_3
     */
    fun recycleRenderQueue(queue: TNConcurrentTaskQueue, suffix: String) {
        // Same rule as recycleElementQueue: shared render queues stay alive.
        if (joinNameSet.contains(suffix) || joinRenderMap[suffix] === queue) {
            return
        }
        queue.quitSynchronous()
    }

}
