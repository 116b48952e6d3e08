/*
 * Packs an action code, a target and an argument into a Runnable that can be posted and run later.
 * run casts target and argument to the types the chosen action needs, so a mismatched pair throws.
 * Codes 0 to 3 cover a tab scroll, a preview load, a remote bundle load and a data load. Any other
 * code clears the shared SandboxCc connection state, waits briefly, then binds again and registers
 * a new listener.
 */
package unnamed

import android.content.Context
import android.os.RemoteException
import app.sandbox.SandboxCc
import app.sandbox.PaEventListener
import com.jd.lib.ttt.elbetix.view.tab.SelectedItem
import com.jd.security.tee2.CcCallback
import com.jd.taronative.base.TNContext
import com.jd.wireless.taro.TNContainerView
import com.jd.wireless.taro.TaroTNViewManager
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Runs one of several deferred actions on [target] with [argument], chosen by [action].
 */
class TaskRunnable(@JvmField val action: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {
    companion object {
        const val ACTION_SCROLL_ON_CONFIG_CHANGE : Int = 0
        private const val ACTION_LOAD_PRE_VIEW_FROM_MESSAGE: Int = 1

        private const val ACTION_LOAD_RENDER_BUNDLE: Int = 2
        private const val ACTION_LOAD_TN_DATA: Int = 3
    }

    override fun run() {
        when (action) {
            ACTION_SCROLL_ON_CONFIG_CHANGE -> SubTabNavView.postScrollOnConfigChange(target as SubTabNavView, argument as SelectedItem)

            // The BooleanRef is read when the task runs, not when it is created, so later changes
            // to its element take effect.
            ACTION_LOAD_PRE_VIEW_FROM_MESSAGE -> (target as TNContext).loadPreView((argument as Ref.BooleanRef).element)

            ACTION_LOAD_RENDER_BUNDLE -> {
                val bundleName = argument as String
                val activity = target as FendaNiaActivity
                try {
                    activity.loadRemoteBundle(
                        bundleName,
                        "joyworker"
                    )
                } catch (e: Exception) {
                    // Wrapping the exception lets a failed load propagate out of run onto the
                    // thread that executes the task.
                    throw RuntimeException(e)
                }
            }
            ACTION_LOAD_TN_DATA -> TaroTNViewManager.loadTnData(target as TaroTNViewManager,argument as TNContainerView)

            else -> {
                val sandboxCc = target as SandboxCc
                val callback: CcCallback = argument as CcCallback

                // The old connection fields are cleared under the lock first, so other code
                // holding the lock never sees a half-reset state.
                synchronized(SandboxCc.stateLock) {
                    SandboxCc.paInterface = null
                    SandboxCc.eventListener = null
                    SandboxCc.sandbox = null
                }

                try {
                    // An interrupted or failed sleep is ignored, and the reconnect goes ahead.
                    TimeUnit.MILLISECONDS.sleep(100)
                }catch (e: Exception){
                    e.message
                }
                val sandboxPath = SandboxCc.sandboxPath
                // Without a sandbox path or a context, run stops here and leaves the state
                // cleared.
                if (sandboxPath == null) {
                    return
                }
                val context: Context = sandboxCc.context ?: return
                // Binding and listener registration happen under stateLock, so concurrent
                // reconnects are serialized.
                synchronized(SandboxCc.stateLock) {
                    (if (SandboxCc.bindSandbox(context, callback)) {
                        try {
                            // registerCallback runs before eventListener is stored, so the
                            // listener is saved only after registration succeeds.
                            val featureCallback: PaEventListener = sandboxCc.createConnection(callback)
                            SandboxCc.sandbox!!.registerCallback(featureCallback)
                            SandboxCc.eventListener = featureCallback
                        } catch (e: RemoteException) {
                            // Each failure is reported to the callback, with one code for
                            // RemoteException and another for any other exception, and
                            // eventListener stays null.
                            callback.onError(-65522, e.message)
                            return
                        } catch (e: Exception) {
                            callback.onError(-65536, e.message)
                            return
                        }
                        Unit
                    } else {
                        // The if expression gives Unit after a successful bind and null when
                        // bindSandbox returns false, so the elvis return ends run in the failed
                        // case.
                        null
                    }) ?: return
                    Unit
                }
            }
        }

    }
}
