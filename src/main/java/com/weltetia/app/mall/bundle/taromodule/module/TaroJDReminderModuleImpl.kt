/*
 * Exposes reminder operations to the bridge: add, check, remove and list by business type. Each
 * promise method reads fields from the option map, converts second-based times to milliseconds,
 * and validates the required fields with validateParams. It then calls JDReminderNewUtils and
 * settles the promise. Every method first rejects a null option. Results are resolved either empty
 * or as a map whose "data" key holds a boolean or an array. Listed reminders convert their times
 * back to seconds.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDReminderModule
import com.weltetia.common.entity.JDReminderNewEntity
import com.weltetia.common.utils.JDReminderNewUtils
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

/**
 * 京东提醒相关能力
 */
class TaroJDReminderModuleImpl : TaroModule(), TaroJDReminderModule {

    /**
     * 验证参数（使用函数式接口风格检测）
     * @param validations 验证规则列表，每个规则是一个 Pair<检测函数, 错误消息>
     * @return 验证失败返回错误消息，成功返回 null
     */
    private fun validateParams(
        vararg validations: Pair<() -> Boolean, String>
    ): String? {
        // Rules are checked in argument order, and each lambda runs only when every earlier rule
        // has passed. So the first failing rule decides the message, and later checks are skipped.
        for ((isInvalid, errorMessage) in validations) {
            if (isInvalid()) {
                return errorMessage
            }
        }
        // Null means no rule reported a failure, including the case where no rules were passed at
        // all.
        return null
    }

    /**
     * Fixed module name returned to the TaroModule base.
     */
    override fun getName(): String = "JDReminder"
    /**
     * 添加提醒任务
     */
    override fun addReminder(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // 检查option是否为空
        if (option == null) {
            // With a null promise the call simply returns and nobody is notified, because every
            // resolve and reject is a safe call.
            promise?.reject("option shouldn't be null")
            return
        }

        // 获取必填字段
        val businessType = option.getString("businessType")
        val showTag = option.getString("showTag")
        val title = option.getString("title")
        // A missing key yields 0.0 and so 0 ms, which the startTime check below rejects. toLong
        // truncates before the multiply, so 12.7 seconds becomes 12 and then 12000 ms.
        val startTime = option.getDouble("startTime", 0.0).toLong() * 1000  // 转换为毫秒时间戳
        val identificationId = option.getString("identificationId")
        val jump = option.getString("jump")

        // 验证必填字段（使用函数式接口风格）
        val errorMessage = validateParams(
            { businessType.isNullOrEmpty() } to "businessType不能为空",
            { showTag.isNullOrEmpty() } to "showTag不能为空",
            { title.isNullOrEmpty() } to "title不能为空",
            { startTime <= 0 } to "startTime必须大于0",
            { identificationId.isNullOrEmpty() } to "identificationId不能为空",
            { jump.isNullOrEmpty() } to "jump不能为空"
        )

        // Only one message is reported even if several fields are missing. For example, with
        // businessType and title both empty, the caller sees only the businessType message.
        if (errorMessage != null) {
            promise?.reject(errorMessage)
            return
        }

        // 获取可选字段
        val imgUrl = option.getString("imgUrl")
        // Optional fields are not validated. A missing notificationTime reaches the builder as 0,
        // and missing strings reach it as whatever getString returns.
        val notificationTime = option.getDouble("notificationTime", 0.0).toLong() * 1000  // 转换为毫秒时间戳
        val extra = option.getString("extra")
        val more = option.getString("more")

        // 使用 Builder 模式创建提醒实体
        val builder = JDReminderNewEntity.ReminderBuilder(
            businessType,
            showTag,
            identificationId,
            title,
            startTime,
            jump
        )
            .reminderImgUrl(imgUrl)
            .notificationTimeMillis(notificationTime)
            .extra(extra)
            .more(more)

        // 调用工具类方法添加提醒
        val result = JDReminderNewUtils.setReminder(builder.build())

        // Success depends only on the boolean from setReminder; no details from the utility are
        // passed back.
        if (result) {
            promise?.resolve()
        } else {
            promise?.reject("failed addReminder")
        }
    }

    /**
     * 检测提醒任务
     */
    override fun checkReminder(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // 检查option是否为空
        if (option == null) {
            promise?.reject("option shouldn't be null")
            return
        }

        // 获取必填字段
        val businessType = option.getString("businessType")
        // Uses the same seconds-to-milliseconds conversion as addReminder, so the check matches a
        // reminder added with the same startTime in seconds.
        val startTime = option.getDouble("startTime", 0.0).toLong() * 1000  // 转换为毫秒时间戳
        val identificationId = option.getString("identificationId")

        // 验证必填字段（使用函数式接口风格）
        val errorMessage = validateParams(
            { businessType.isNullOrEmpty() } to "businessType不能为空",
            { startTime <= 0 } to "startTime必须大于0",
            { identificationId.isNullOrEmpty() } to "identificationId不能为空"
        )

        if (errorMessage != null) {
            promise?.reject(errorMessage)
            return
        }

        // 调用工具类方法检测提醒是否存在
        val result = JDReminderNewUtils.checkReminder(businessType, identificationId, startTime)

        // 返回包含 data 字段的 Map
        promise?.resolve(TaroMap.createWritableMap().apply {
            // The boolean is wrapped under "data" rather than resolved bare, so callers read
            // result.data. Validation failures still reject instead of resolving false.
            putBoolean("data", result)
        })
    }

    /**
     * 移除提醒任务
     */
    override fun removeReminder(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // 检查option是否为空
        if (option == null) {
            promise?.reject("option shouldn't be null")
            return
        }

        // 获取必填字段
        val businessType = option.getString("businessType")
        // Same truncating conversion as addReminder; startTime 12.7 and 12.2 both become 12000 ms.
        val startTime = option.getDouble("startTime", 0.0).toLong() * 1000  // 转换为毫秒时间戳
        val identificationId = option.getString("identificationId")

        // 验证必填字段（使用函数式接口风格）
        val errorMessage = validateParams(
            { businessType.isNullOrEmpty() } to "businessType不能为空",
            { startTime <= 0 } to "startTime必须大于0",
            { identificationId.isNullOrEmpty() } to "identificationId不能为空"
        )

        if (errorMessage != null) {
            promise?.reject(errorMessage)
            return
        }

        // 调用工具类方法取消提醒
        val result = JDReminderNewUtils.cancelReminder(businessType, identificationId, startTime)

        // A false result from cancelReminder is turned into a rejection with a fixed message.
        if (result) {
            promise?.resolve()
        } else {
            promise?.reject("failed removeReminder")
        }
    }

    /**
     * 查询某业务类型提醒列表
     */
    override fun getAllRemindersByBusinessTypeAndTime(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // 检查option是否为空
        if (option == null) {
            promise?.reject("option shouldn't be null")
            return
        }

        // 获取必填字段
        val businessType = option.getString("businessType")
        // A missing or sub-second begin time truncates to 0 and fails the check below.
        val timePeriodBegin = option.getDouble("timePeriodBegin", 0.0).toLong() * 1000  // 转换为毫秒时间戳

        // 验证必填字段
        val errorMessage = validateParams(
            { businessType.isNullOrEmpty() } to "businessType不能为空",
            { timePeriodBegin <= 0 } to "timePeriodBegin必须大于0"
        )

        // After validation, timePeriodEnd is read the same way with a default of 0. If it is 0 or
        // below (missing, or 0.5 truncated to 0), the open-ended query by begin time is used.
        // Otherwise the query covers the begin-to-end period.
        if (errorMessage != null) {
            promise?.reject(errorMessage)
            return
        }

        // 获取可选字段（未传参时为 0）
        val timePeriodEnd = option.getDouble("timePeriodEnd", 0.0).toLong() * 1000  // 转换为毫秒时间戳

        // 创建结果数组，之后放入 Map 的 data 字段
        val dataMap = TaroArray.createWritableArray()

        // 调用工具类方法获取提醒列表
        val reminders = if (timePeriodEnd <= 0L) {
            // 未传结束时间，按开始时间查询
            JDReminderNewUtils.getAllRemindersByBusinessTypeAndTime(businessType, timePeriodBegin)
        } else {
            // 传了结束时间，获取指定时间段内的提醒
            JDReminderNewUtils.getAllRemindersByBusinessTypeDuringTimePeriod(businessType, timePeriodBegin, timePeriodEnd)
        }

        // 转换结果为 TaroMap
        reminders.forEach { reminder ->
            val reminderMap = TaroMap.createWritableMap()
            reminderMap.putString("businessType", reminder.businessType)
            reminderMap.putString("showTag", reminder.reminderShowTag)
            reminderMap.putString("title", reminder.reminderTitle)
            // Integer division drops leftover milliseconds, so 12999 ms is returned as 12. Thus a
            // reminder added with startTime 12.7 reads back as 12.
            reminderMap.putLong("startTime", reminder.startTimeMillis / 1000)  // 转换为秒
            reminderMap.putString("identificationId", reminder.identificationId)
            reminderMap.putString("jump", reminder.jump)
            reminderMap.putString("imgUrl", reminder.reminderImgUrl)
            // A reminder stored with notificationTime 0 reads back as 0 here.
            reminderMap.putLong("notificationTime", reminder.notificationTimeMillis / 1000)  // 转换为秒
            reminderMap.putString("extra", reminder.extra)
            reminderMap.putString("more", reminder.more)
            // Maps are pushed in the order the utility returned the reminders; no sorting is done
            // in this method.
            dataMap.pushMap(reminderMap)
        }

        // An empty result still resolves, with an empty array under "data".
        promise?.resolve(TaroMap.createWritableMap().apply {
            putArray("data", dataMap)
        })
    }
}
