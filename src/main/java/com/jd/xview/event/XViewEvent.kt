package com.jd.xview.event

/**
 * 事件类
 *
 * 用于在XView内部组件之间传递事件信息，支持事件广播、定向发送等功能。
 * 每个事件包含事件名、参数主体、发送者和接收者信息。
 *
 * @property name 事件名称（可选）
 * @property body 事件参数存储，以键值对方式保存事件数据
 * @property sender 事件发送者对象（可选）
 * @property senderName 发送者名称（可选）
 * @property receiver 事件接收者对象，实现XViewEventBusProtocol接口（可选）
 * @property receiverName 接收者名称（可选）
 * @property broadcast 是否广播给所有订阅者（默认false）
 *
 * 常用事件常量：
 * - EVENT_NAME_XVIEW_CREATED: XView创建事件
 * - EVENT_NAME_XVIEW_FIRST_APPEAR: XView首次出现事件
 * - EVENT_NAME_CLICK: 点击事件
 * - EVENT_NAME_PLAY_FINISH: 播放结束事件
 * - EVENT_NAME_START_PLAY: 开始播放事件
 * - EVENT_NAME_XVIEW_COUNTDOWN_TIK: XView倒计时事件
 * - EVENT_NAME_VISIBLE_CHANGE: 可见性变化事件
 *
 * 媒体相关事件：
 * - EVENT_IMAGE_PREPARE_TO_PLAY: 准备播放图片
 * - EVENT_LOT_PREPARE_TO_PLAY: 准备播放lot
 * - EVENT_VIDEO_PREPARE_TO_PLAY: 准备播放视频
 * - EVENT_H5_PREPARE_TO_PLAY: 准备播放H5
 *
 * 点击事件类型：
 * - CLICK_EVENT_XVIEW_OPENAPP: 打开App
 * - CLICK_EVENT_XVIEW_CLOSE: 关闭XView
 *
 * 伴生对象方法：
 * - create: 创建基础事件
 * - create: 创建完整事件
 *
 * 实例方法：
 * - hasSameBody: 判断事件参数是否相同
 * - hasSameNameAndBody: 判断事件名称和参数是否相同
 */
class XViewEvent {
    /** 事件名称（可选）*/
    var name: String? = null

    /** 事件参数存储，以键值对方式保存事件数据 */
    var body: MutableMap<String, Any?> = mutableMapOf()

    /** 事件发送者对象（可选） */
    var sender: Any? = null

    /** 发送者名称（可选）*/
    var senderName: String? = null

    /** 事件接收者对象，实现XViewEventBusProtocol接口（可选）*/
    var receiver: XViewEventBusProtocol? = null

    /** 接收者名称（可选）*/
    var receiverName: String? = null

    /** 是否广播给所有订阅者（默认false）*/
    var broadcast: Boolean = false

    /**
     * Receivers match events by these exact strings, so changing a value changes which events they
     * accept.
     */
    companion object {
        /** XViewElement名称key值 */
        const val BODY_KEY_ELEMENT_NAME = "elementName"

        /** XView创建事件 */
        @JvmField
        val EVENT_NAME_XVIEW_CREATED: String = "onXViewCreated"

        /** XView首次出现事件 */
        @JvmField
        val EVENT_NAME_XVIEW_FIRST_APPEAR: String = "onXViewFirstAppear"

        /** 点击事件 */
        @JvmField
        val EVENT_NAME_CLICK: String = "onClick"

        /** 播放结束事件 */
        @JvmField
        val EVENT_NAME_PLAY_FINISH: String = "onPlayFinish"

        /** 开始播放事件 */
        @JvmField
        val EVENT_NAME_START_PLAY: String = "onStartPlay"

        /** XView倒计时事件 */
        @JvmField
        val EVENT_NAME_XVIEW_COUNTDOWN_TIK: String = "onXViewCountDownTik"

        /** 可见性变化事件 */
        @JvmField
        val EVENT_NAME_VISIBLE_CHANGE: String = "onXViewVisibleChange"


        /** 准备播放图片事件 */
        @JvmField
        val EVENT_IMAGE_PREPARE_TO_PLAY: String = "imgPeparePlay"

        /** 准备播放lot事件 */
        @JvmField
        val EVENT_LOT_PREPARE_TO_PLAY: String = "lotPeparePlay"

        /** 准备播放视频事件 */
        @JvmField
        val EVENT_VIDEO_PREPARE_TO_PLAY: String = "videoPeparePlay"

        /** 准备播放H5事件 */
        @JvmField
        val EVENT_H5_PREPARE_TO_PLAY: String = "h5PeparePlay"

        /** 打开App点击事件 */
        @JvmField
        val CLICK_EVENT_XVIEW_OPENAPP: String = "xview_openapp"

        /** 关闭XView点击事件 */
        @JvmField
        val CLICK_EVENT_XVIEW_CLOSE: String = "xview_close"

        /**
         * ① 创建基础事件（只有事件名+参数）
         * 适用：仅需要事件名和参数的轻量场景
         *
         * @param name  事件名
         * @param body  事件参数
         * @return XViewEvent
         */
        @JvmStatic
        fun create(name: String, body: Map<String, Any?>?): XViewEvent {
            // Receiver stays null and broadcast stays false, so the bus hands this event to every
            // subscriber whose canReceiveEvent accepts it.
            return XViewEvent().apply {
                this.name = name
                // The body is copied, so later changes to the caller's map do not reach the event,
                // and a null body becomes an empty map. The cast is unchecked, so entries with
                // null values are kept as they are.
                @Suppress("UNCHECKED_CAST")
                this.body = body?.toMutableMap() as MutableMap<String, Any?>? ?: mutableMapOf()
            }
        }

        /**
         * ② 创建完整事件（支持接收者与广播字段）
         * 适用：需要定向发送、广播、指定接收者的场景
         *
         * @param name         事件名
         * @param body         事件参数
         * @param receiver     目标接收者
         * @param receiverName 接收者名称
         * @param broadcast    是否广播
         * @return XViewEvent
         */
        @JvmStatic
        fun create(
            name: String,
            body: Map<String, Any?>?,
            receiver: XViewEventBusProtocol?,
            receiverName: String?,
            broadcast: Boolean
        ): XViewEvent {
            return XViewEvent().apply {
                this.name = name
                // Same copy rules as the two-argument create: the map is copied and null becomes
                // empty.
                @Suppress("UNCHECKED_CAST")
                this.body = body?.toMutableMap() as MutableMap<String, Any?>? ?: mutableMapOf()
                this.receiver = receiver
                this.receiverName = receiverName
                this.broadcast = broadcast
            }
        }
    }

    /**
     * 判断另一个事件的参数是否与当前事件相同
     *
     * @param another 另一个事件对象，可为空
     * @return Boolean 参数相同返回true，否则返回false
     */
    fun hasSameBody(another: XViewEvent?): Boolean {
        // A null other event always gives false.
        var isSame = false
        if (another != null && body != null && another.body != null) {
            // Map equality compares entries with equals and ignores insertion order. Example:
            // {"a":1,"b":2} equals {"b":2,"a":1}.
            isSame = body == another.body
        }
        return isSame
    }

    /**
     * 判断另一个事件的名称和参数是否与当前事件相同
     *
     * @param another 另一个事件对象，可为空
     * @return Boolean 名称和参数都相同返回true，否则返回false
     */
    fun hasSameNameAndBody(another: XViewEvent?): Boolean {
        var isSame = false
        // Both names must be non-null, so two events with null names never count as the same here.
        // Example: "onClick" with {"a":1} against "onClick" with {"a":1} gives true.
        if (another != null && name != null && another.name != null) {
            isSame = name == another.name && hasSameBody(another)
        }
        return isSame
    }

}
