package com.weltetia.common.XView2.v3.dispatcher

import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.model.LayerConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * 在途投放任务登记表
 *
 * 内部模型：
 * - 用 [ConcurrentHashMap] 存 layerId → 登记条目
 * - 入表用 [register]，出表用 [release] / [findAndCancel]
 * - 读接口 [find] / [snapshot]
 */
internal object InFlightRegistry {

    private val jobs: ConcurrentHashMap<String, InFlightJob> = ConcurrentHashMap()

    /** 按 layerId 查找在途任务，未找到返回 null */
    fun find(layerId: String): InFlightJob? {
        return jobs[layerId]
    }

    /** 按 layerId 取消并移出登记，未找到返回 null */
    fun findAndCancel(layerId: String): InFlightJob? {
        // The remove is atomic, so when calls for one layerId run concurrently only one caller
        // gets the job back and sets the flag.
        val job = jobs.remove(layerId) ?: return null
        job.cancelled.set(true)
        return job
    }

    /** 登记一条在途任务；同 layerId 的旧条目被覆盖，返回新槽位 */
    fun register(config: LayerConfig, context: PageContext, biz: IXViewCallBack?): InFlightJob {
        val job = InFlightJob(config, context, biz)
        // The replaced job is not marked cancelled. It simply drops out of find, snapshot and
        // findAndCancel.
        jobs[config.layerId] = job
        return job
    }

    /** 移除登记 */
    fun release(layerId: String) {
        // Leaves the cancelled flag untouched.
        jobs.remove(layerId)
    }

    /**
     * 返回在途任务集合——
     * 注意它是 ConcurrentHashMap.values 的引用视图，不是拷贝
     */
    fun snapshot(): Collection<InFlightJob> = jobs.values
}
