package pay.core;

import androidx.fragment.app.FragmentActivity;

/** One payment channel's way of launching a payment from the given parameters. */
public abstract class PayFunction {

    public abstract void pay(FragmentActivity activity, PayRequest request);
}
