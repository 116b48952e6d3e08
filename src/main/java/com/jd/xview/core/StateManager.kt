package com.jd.xview.core

import com.jd.xview.JDXViewLog

/**
 * StateManager - 状态管理器
 * 负责管理全局状态和实例状态
 */
object StateManager {
    private const val TAG = "JDXViewStateManager"

    // 全局状态
    private val globalState = mutableMapOf<String, Any>()
    
    // 实例状态存储：instanceId -> key -> value
    private val instanceStates = mutableMapOf<String, MutableMap<String, Any>>()
    
    /**
     * 根据指定instanceId和key获取状态
     * @param instanceId 实例ID
     * @param key 状态键
     * @return 状态值
     */
    fun getInstanceState(instanceId: String, key: String): Any? {
        return instanceStates[instanceId]?.get(key)
    }

    /**
     * 根据key获取全局状态
     * @param key 状态键
     * @return 状态值
     */
    fun getGlobalState(key: String): Any? {
        return globalState[key]
    }
    
    /**
     * 设置特定instanceId的状态
     * @param instanceId 实例ID
     * @param key 状态键
     * @param value 状态值
     */
    fun setInstanceState(instanceId: String, key: String, value: Any) {
        // The per-instance map is created on first write.
        val stateMap = instanceStates.getOrPut(instanceId) { mutableMapOf() }
        stateMap[key] = value
        JDXViewLog.i(TAG, "设置实例状态: $instanceId.$key = $value")
    }
    
    /**
     * 设置全局状态
     * @param key 状态键
     * @param value 状态值
     */
    fun setGlobalState(key: String, value: Any) {
        globalState[key] = value
        JDXViewLog.i(TAG, "设置全局状态: $key = $value")
    }

    /**
     * 批量设置状态
     * @param instanceId 实例ID，如果为null则设置全局状态
     * @param states 要设置的状态
     */
    fun setStates(instanceId: String?, states: Map<String, Any>) {
        if (instanceId != null) {
            val stateMap = instanceStates.getOrPut(instanceId) { mutableMapOf() }
            // Keys already present are overwritten and all other keys are kept.
            stateMap.putAll(states)
            JDXViewLog.i(TAG, "批量设置实例状态: $instanceId, $states")
        } else {
            globalState.putAll(states)
            JDXViewLog.i(TAG, "批量设置全局状态: $states")
        }
    }
    
    /**
     * 清除指定instanceId的状态
     * @param instanceId 实例ID
     */
    fun clearInstanceState(instanceId: String) {
        // Only this instance's keys go; global state is untouched.
        instanceStates.remove(instanceId)
        JDXViewLog.i(TAG, "清除实例状态: $instanceId")
    }

    /**
     * 清除所有状态
     */
    fun clearAllStates() {
        globalState.clear()
        instanceStates.clear()
        JDXViewLog.i(TAG, "清除所有状态")
    }
    
    /**
     * 获取完整的状态数据（包含实例状态和全局状态）
     * @param instanceId 实例ID
     * @return 完整的状态数据
     */
    fun getFullStateData(instanceId: String? = null): Map<String, Any> {
        // A new map is built each call, so changing the result does not change stored state.
        val fullData = mutableMapOf<String, Any>()
        
        // 添加全局状态
        fullData.putAll(globalState)

        // 添加特定实例状态（会覆盖同名的全局状态）
        if (instanceId != null) {
            // Instance values are applied after global ones, so the instance wins on a shared key:
            // global {a=1, b=2} with instance {b=3} gives {a=1, b=3}.
            instanceStates[instanceId]?.let { instanceData ->
                fullData.putAll(instanceData)
            }
        }
        
        return fullData
    }
    
    /**
     * 获取状态摘要（用于调试）
     * @param instanceId 实例ID
     * @return 状态摘要
     */
    fun getStateSummary(instanceId: String? = null): String {
        // This sums keys over all instances, not the number of instances: two instances with 2 and
        // 3 keys give 5.
        val instanceCount = instanceStates.values.sumOf { it.size }
        return "状态摘要: 全局状态${globalState.size} 个, 实例状态${if (instanceId != null) instanceStates[instanceId]?.size ?: 0 else instanceCount} 个"
    }
}
