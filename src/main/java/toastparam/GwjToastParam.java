package toastparam;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * What the shopping-credit (购物金) tip needs: the page, the trial number and usable balance of the
 * payment, and whether the sheet is in split mode.
 */
public class GwjToastParam {
    public String trialNo;
    public boolean isSplitMode;
    public String canUseBalance;
    private WeakReference<FragmentActivity> activityRef;

    public void setActivity(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public FragmentActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
