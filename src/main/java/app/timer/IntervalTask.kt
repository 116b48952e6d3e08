/*
 * Repeats a bridge interval callback on a Handler until it is cancelled or the bridge call returns
 * false.
 */
package app.timer

import android.os.Handler
import com.jd.taronative.base.timer.ITNTimerDeleter
import com.jd.taronative.bridge.TNTimerBridge
import java.util.concurrent.atomic.AtomicBoolean

class IntervalTask(
    private val id: Long, private val interval: Long,
    private val worker: Handler, private val deleter: ITNTimerDeleter
) : Runnable {
    private var isStop = AtomicBoolean(false)

    fun cancel() {
        if (isStop.compareAndSet(false, true)) worker.removeCallbacks(this)
    }

    override fun run() {
        if (isStop.get()) return
        // Reposts before executing, so the next run is already queued; on a false result the id is
        // unregistered and cancel removes that queued post.
        worker.postDelayed(this, interval)
        if (!TNTimerBridge.execInterval(id)) {
            deleter.removeInterval(id)
            cancel()
        }
    }
}
