package app.cashier5;

import com.weltetia.common.XView2.lifecycle.fragment.IFragmentStateCallBack;

/** Holds the fragment state callback that fragment state changes are handed on to. */
public class FragmentStateHost {
    public IFragmentStateCallBack stateCallback;
}
