// Stand-in for the shopping-credit (购物金) info request of the pre-pay sheet: the server is not part
// of this build, so every request is answered with no data and the listener shows nothing.
package app.prepay;

import toastparam.GwjToastParam;

public class GouWuJinErrorHandler {
    public GouWuJinToastListener resultListener;

    public void show(GwjToastParam param) {
        if (resultListener != null) {
            resultListener.onResult(null);
        }
    }
}
