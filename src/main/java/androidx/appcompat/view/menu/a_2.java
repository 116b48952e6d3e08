package androidx.appcompat.view.menu;

import java.util.List;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Outlined helpers: view-model lookups and list access from the end.
 */
public final class a_2 {

    public a_2() {
    }

    /** The owner's view model of the given class, made on first use. */
    public static ViewModel a(ViewModelStoreOwner owner, Class<? extends ViewModel> cls) {
        return new ViewModelProvider(owner).get(cls);
    }

    /** The element fromEnd places from the end of the list (1 gives the last one). */
    public static Object b(List<?> list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }

    /** A builder that starts with text. */
    public static StringBuilder c(String text) {
        return new StringBuilder(text);
    }
}
