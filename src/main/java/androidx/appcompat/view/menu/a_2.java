package androidx.appcompat.view.menu;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Outlined view-model lookups.
 */
public final class a_2 {

    private a_2() {
    }

    /** The owner's view model of the given class, made on first use. */
    public static ViewModel a(ViewModelStoreOwner owner, Class<? extends ViewModel> cls) {
        return new ViewModelProvider(owner).get(cls);
    }
}
