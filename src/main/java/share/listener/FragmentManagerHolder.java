package share.listener;

import androidx.fragment.app.FragmentManager;

/**
 * The main frame's fragment manager, for parts that open fragments over it.
 */
public final class FragmentManagerHolder {
    public static FragmentManager fragmentManager;

    /**
     * Pops every back-stack entry of the main frame.
     */
    public static void clearBackStack() {
        FragmentManager manager = fragmentManager;
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        while (manager.getBackStackEntryCount() > 0) {
            if (!manager.popBackStackImmediate()) {
                break;
            }
        }
    }
}
