/*
 * Runs a bridge timeout callback once; cancel only sets a flag, so an already posted run still
 * happens but returns at once.
 */
package app.timer

import com.jd.taronative.base.timer.ITNTimerDeleter
import com.jd.taronative.bridge.TNTimerBridge
import java.util.concurrent.atomic.AtomicBoolean

class TimeoutTask(private val id: Long, private val deleter: ITNTimerDeleter) : Runnable {
    private var isStop = AtomicBoolean(false)
    fun cancel() {
        isStop.set(true)
    }

    override fun run() {
        if (isStop.get()) return
        // A false result unregisters the id through the deleter.
        if (!TNTimerBridge.execTimeout(id)) {
            deleter.removeTimeout(id)
        }
    }

}
