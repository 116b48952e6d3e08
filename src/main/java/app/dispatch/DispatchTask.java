/*
 * Runnable with three untyped slots and a kind choosing between two calls. Kind 0 sends a text
 * view's visible text with its context and a JSON array; any other kind dispatches an address SDK
 * callback.
 */
package app.dispatch;

import com.jd.silk.view.text.TNTextView;
import com.jd.silk.view.text.TNTextViewManager;
import com.jd.taronative.base.TNContext;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.pdj.libcore.address.LbsAddressSDK;

import org.json.JSONArray;

public final class DispatchTask implements Runnable{
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;

  public DispatchTask(Object first, Object second, Object third, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public void run() {
    // first, second and third must hold the types each branch casts them to, in that order; a
    // mismatch throws ClassCastException from run.
    switch (kind) {
      case 0: {
        final JSONArray add = (JSONArray) third;
        // sendVisibleText
        TNTextViewManager.sendVisibleText((TNTextView) first, (TNContext) second, add);
      }
      break;
      default: {
        final LbsAddressSDK arg4 = (LbsAddressSDK) third;
        LbsAddressSDK.dispatchCallBack((CallBackWithReturnListener) first, (String) second, arg4);
      }
      break;
    }
  }
}
