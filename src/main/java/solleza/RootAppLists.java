/*
 * Holds package names of su managers and root-hiding apps in fixed-size lists, so adding to or
 * removing from them throws UnsupportedOperationException.
 */
package solleza;

import java.util.Arrays;
import java.util.List;

public final class RootAppLists {
    public static final List<String> suPackages = Arrays.asList(
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite"
    );

    public static final List<String> rootCloakPackages = Arrays.asList(
            "com.devadvance.rootcloakplus",
            "com.devadvance.rootcloak"
    );
}
