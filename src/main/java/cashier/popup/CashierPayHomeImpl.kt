/*
 * Implements the cashier pay home and window callbacks by forwarding each one to a single title
 * controller. That controller is a title-bar controller when the pay state exists and is not
 * dialog style, and a popup controller otherwise. The choice is made by whichever forwarding call
 * runs first.
 */
package cashier.popup

import android.view.Window
import androidx.fragment.app.FragmentActivity
import cashier.state.PayState
import app.cashier.title.CashierPopController
import app.cashier.title.CashierTitleController
import com.jd.lib.cashier.sdk.core.aac.IWindow
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayHome
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayTitle
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity
import supplier.PayViewModel

class CashierPayHomeImpl(private var compactActivity: CashierPayActivity) : ICashierPayHome, IWindow {

    companion object {
        private val TAG = CashierPayHomeImpl::class.java.simpleName
    }

    /**
     * Picked once, on first access, from the state at that moment. Later changes to isDialogStyle do
     * not switch controllers.
     */
    private val cashierPayTitle: ICashierPayTitle by lazy {
        // If any link in the chain is null, state is null and the popup controller is used.
        val state = ((compactActivity as? CashierPayActivity)?.p() as PayViewModel?)?.state as PayState?
        if (state != null && !state.isDialogStyle) {
            CashierTitleController(compactActivity)
        } else {
            CashierPopController(compactActivity)
        }
    }

    override fun initView(window: Window) {
        this.cashierPayTitle.initView(window)
    }

    /**
     * Controllers that do not implement IWindow get no attach or detach calls.
     */
    override fun onAttachWindow() {
        (this.cashierPayTitle as? IWindow)?.onAttachWindow()
    }

    override fun onDestroy() {
        this.cashierPayTitle.onDestroy()
    }

    override fun onDetachWindow() {
        (this.cashierPayTitle as? IWindow)?.onDetachWindow()
    }

    override fun subscribe(activity: FragmentActivity) {
    }
}
