package androidx.appcompat.view.menu;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Outlined string builders and view-model lookups.
 */
public final class b_2 {

    public b_2() {
    }

    /** A builder holding {@code first + second}, to append to. */
    public static StringBuilder d(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /** {@code prefix + number}. */
    public static String c(int number, String prefix) {
        return prefix + number;
    }

    /** The owner's view model of the given class, made on first use. */
    public static ViewModel b(ViewModelStoreOwner owner, Class<? extends ViewModel> cls) {
        return new ViewModelProvider(owner).get(cls);
    }
}
