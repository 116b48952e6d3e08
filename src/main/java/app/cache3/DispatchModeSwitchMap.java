/*
 * Builds a table mapping each DispatchRequest.Mode ordinal to a case number (LAYER_ID 1, URL 2,
 * INVALID 3), so switch statements can branch on fixed numbers.
 */
package app.cache3;

import com.weltetia.common.XView2.v3.model.DispatchRequest;

/** Ordinal lookup table for {@link DispatchRequest.Mode} used by switch statements. */
public abstract class DispatchModeSwitchMap {
    public static final int[] $SwitchMap$com$jingdong$common$XView2$v3$model$DispatchRequest$Mode;

    static {
        // The length comes from values(), so every ordinal is a valid index, and a slot not filled
        // below reads 0.
        int[] mapping = new int[DispatchRequest.Mode.values().length];
        try {
            // Catching NoSuchFieldError keeps class initialization from failing if this constant
            // is missing at runtime; its slot just stays 0.
            mapping[DispatchRequest.Mode.LAYER_ID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DispatchRequest.Mode.URL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DispatchRequest.Mode.INVALID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$jingdong$common$XView2$v3$model$DispatchRequest$Mode = mapping;
    }
}
