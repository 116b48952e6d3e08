/*
 * Builds two ordinal-to-case tables in one static initializer, after which they are only read. The
 * LayerConfig.Scope table maps GLOBAL_WINDOW 1, GLOBAL_APP 2, GLOBAL_TTT 3 and PAGE 4. The
 * MatchKind table maps CLASS_NAME 1, ACTIVITY_ID 2 and H5_URL 3. A switch looks up a constant's
 * ordinal and branches on the number stored there.
 */
package app.cache3;

import com.weltetia.common.XView2.v3.model.LayerConfig;
import com.weltetia.common.XView2.v3.model.MatchKind;

/** Ordinal lookup tables for {@link LayerConfig.Scope} and {@link MatchKind} used by switch statements. */
public abstract class LayerScopeSwitchMap {
    public static final int[] $SwitchMap$com$jingdong$common$XView2$v3$model$LayerConfig$Scope;
    public static final int[] $SwitchMap$com$jingdong$common$XView2$v3$model$MatchKind;

    static {
        // Sized to the constant count, so any ordinal is in range; a constant not assigned below
        // reads 0 and falls to a switch's default.
        int[] scopeMapping = new int[LayerConfig.Scope.values().length];
        try {
            // NoSuchFieldError is caught so a constant missing at runtime leaves its slot 0
            // instead of stopping class initialization.
            scopeMapping[LayerConfig.Scope.GLOBAL_WINDOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            scopeMapping[LayerConfig.Scope.GLOBAL_APP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            scopeMapping[LayerConfig.Scope.GLOBAL_TTT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            scopeMapping[LayerConfig.Scope.PAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$jingdong$common$XView2$v3$model$LayerConfig$Scope = scopeMapping;
        // Filled separately from the scope table, so a gap in one table does not affect the other.
        int[] kindMapping = new int[MatchKind.values().length];
        try {
            kindMapping[MatchKind.CLASS_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMapping[MatchKind.ACTIVITY_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kindMapping[MatchKind.H5_URL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$jingdong$common$XView2$v3$model$MatchKind = kindMapping;
    }
}
