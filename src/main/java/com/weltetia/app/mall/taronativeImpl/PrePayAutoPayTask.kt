/*
 * Runs one deferred action chosen by type, casting target and payload to whatever that branch
 * needs. Type 1 applies a limit on how often the pre-payment auto-pay offer appears. It reads a
 * count-and-timestamp record from CashierPrefs and decides whether the offer may show. It may
 * clear needOpenAutoPay and statusDesc on the PrePayment, and it passes the updated record JSON to
 * CashierLogger.prePay. The other types deliver an image, push window info, load a config buffer,
 * or pause a Lottie view at a frame.
 */
package com.weltetia.app.mall.taronativeImpl

import android.text.TextUtils
import app.cashier.CashierPrefs
import app.cashier.JsonUtil
import app.cashier.CashierLogger
import app.sylanix.CashierUtils
import com.facebook.drawee.drawable.RoundedBitmapDrawable
import com.jd.silk.view.lottie.TNLottieView
import com.jd.taronative.api.interfaces.ITNImageCallback
import com.weltetia.app.mall.bundle.seltanix.entity.PreLimitPeriodRecordEntity
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment
import com.zenvevik.library.TaroEnv
import com.zenvevik.library.bundle.TaroBundleManagerImpl
import java.nio.ByteBuffer
import jd.PrePayState
import kotlin.jvm.internal.Ref

class PrePayAutoPayTask(val type: Int, val target: Any?, val payload: Any?) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                (target as ITNImageCallback)?.onSuccess(payload as RoundedBitmapDrawable)
            }
            1 -> {
                (target as PrePayState).javaClass
                val payment = payload as PrePayment
                val tiredStrategyConfig = payment.tiredStrategyConfig
                // The key is a non-empty literal, so the stored string is always read here; an
                // empty result leaves entity null.
                val localJson = if (!TextUtils.isEmpty("seltaNix")) CashierPrefs.getString("seltaNix", "") else null
                val entity: PreLimitPeriodRecordEntity? = if (!TextUtils.isEmpty(localJson)) {
                    CashierUtils.logDebug("CashierPreLimitPeriodAsyncUtil", " pre pay -- the data json from local is $localJson")
                    JsonUtil.parseObject(localJson, PreLimitPeriodRecordEntity::class.java)
                } else {
                    null
                }
                // Updates the locally stored limit-period record
                val recordJson: String
                // With no stored record, a fresh one starts at the current time with recordTimes
                // incremented once.
                if (entity == null) {
                    val newEntity = PreLimitPeriodRecordEntity()
                    newEntity.recordTime = System.currentTimeMillis()
                    newEntity.recordTimes++
                    recordJson = JsonUtil.toJson(newEntity)
                } else {
                    // Without a strategy config nothing is recorded and the payment is left
                    // unchanged.
                    if (tiredStrategyConfig == null) {
                        return
                    }
                    tiredStrategyConfig.convertStrToInt()
                    val currentTimeMillis = System.currentTimeMillis()
                    val recordTime = entity.recordTime
                    val elapsed = currentTimeMillis - recordTime
                    val recordTimes = entity.recordTimes
                    val underCount = recordTimes < tiredStrategyConfig.sumCount
                    // sumPeriod and sumInterval are read as seconds and scaled to milliseconds;
                    // for example, sumPeriod 3600 gives a window of 3,600,000 ms.
                    val inPeriod = elapsed < tiredStrategyConfig.sumPeriod * 1000L
                    if (elapsed <= 0L || !inPeriod || !underCount) {
                        // This case is inside the window but at or over sumCount. For example,
                        // with sumCount 3, recordTimes 3 and 10 s elapsed of a 3600 s period, the
                        // count resets and recordTime moves sumInterval seconds past the old
                        // record time. The offer is then turned off.
                        if (elapsed > 0L && inPeriod) {
                            entity.recordTimes = 0
                            entity.recordTime = tiredStrategyConfig.sumInterval * 1000L + recordTime
                            CashierLogger.prePay(JsonUtil.toJson(entity))
                            payment.needOpenAutoPay = "0"
                            payment.statusDesc = ""
                            return
                        }
                        // A non-positive elapsed time, such as a record time pushed into the
                        // future by the shift above, also suppresses the offer.
                        if (elapsed <= 0L) {
                            payment.needOpenAutoPay = "0"
                            payment.statusDesc = ""
                            return
                        }
                        // The window has expired, so a new one starts now with a count of 1.
                        entity.recordTimes = 1
                        entity.recordTime = currentTimeMillis
                    } else {
                        // Inside the window and under the limit, the count simply grows by one.
                        entity.recordTimes = recordTimes + 1
                    }
                    recordJson = JsonUtil.toJson(entity)
                }
                CashierLogger.prePay(recordJson)
            }
            2 -> {
                TaroEnv.pushWindowInfo(target as TaroEnv, payload as Ref.ObjectRef<*>)
            }
            3 -> {
                (target as TaroBundleManagerImpl).loadDynamicConfigWithSite(payload as ByteBuffer)
            }
            else -> {
                // Default branch: pauses the view, seeks to the frame when an Int payload is
                // given, and marks the view as paused.
                val view = target as TNLottieView
                view.pauseAnimation()
                (payload as Int?)?.let { frame ->
                    view.setFrame(frame)
                }
                view.paused = true
            }
        }
    }

}
