package com.jd.xview.event

import com.jd.xview.action.XViewAction

/**
 * 事件动作绑定类
 *
 * 用于将事件与对应的动作列表进行绑定，管理事件触发后需要执行的动作集合。
 *
 * @property event 关联的XView事件，可为空
 * @property actions 事件触发时需要执行的动作列表
 */
class JDXViewEventActionsBind {
    /** 关联的XView事件 */
    var event: XViewEvent? = null

    /**  事件触发时需要执行的动作列表 */
    var actions: MutableList<XViewAction> = mutableListOf()

    /**
     * 添加单个动作到事件绑定
     *
     * @param action 需要添加的XViewAction对象，非空时生效
     */
    fun addAction(action: XViewAction?) {
        // A null action is skipped without error, so the list never holds null.
        if (action != null) {
            this.actions.add(action)
        }
    }

    /**
     * 添加多个动作到事件绑定
     *
     * @param actions 需要添加的XViewAction列表，非空时生效
     */
    fun addActions(actions: List<XViewAction>?) {
        if (actions != null) {
            // Appends in the given order and keeps duplicates; a null list adds nothing.
            this.actions.addAll(actions)
        }
    }

    /**
     * 清空所有动作
     */
    fun clearActions() {
        this.actions.clear()
    }

    /**
     * 检查是否包含指定动作
     *
     * @param action 需要检查的XViewAction对象
     * @return Boolean 包含返回true，否则返回false
     */
    fun containsAction(action: XViewAction): Boolean {
        // Matches by equals, so a different but equal action also counts.
        return this.actions.contains(action)
    }

    /**
     * 获取动作数量
     *
     * @return Int 动作列表的大小
     */
    val actionCount: Int
        get() = this.actions.size

    /**
     * 判断是否有动作
     *
     * @return Boolean 动作列表为空返回true，否则返回false
     */
    fun isEmpty(): Boolean {
        return this.actions.isEmpty()
    }

    /**
     * 移除指定动作
     *
     * @param action 需要移除的XViewAction对象
     * @return Boolean 移除成功返回true，否则返回false
     */
    fun removeAction(action: XViewAction): Boolean {
        // Removes only the first equal entry, so a duplicate added earlier stays in the list.
        return this.actions.remove(action)
    }

    /**
     * 返回类的字符串表示
     *
     * @return String 类的字符串表示
     */
    override fun toString(): String {
        return "XViewEventActionsBind(eventName=${event}, actionCount=${actionCount})"
    }
}
