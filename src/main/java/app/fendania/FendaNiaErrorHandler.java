/*
 * Static helpers join character sequences with pipes and shift then divide a float; onError copies
 * a default state constant into a local and returns.
 */
package app.fendania;

import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.fendania.interfaces.WorkerErrorHandler;

public final class FendaNiaErrorHandler implements WorkerErrorHandler {
    /**
     * An empty array gives "", and {"a","b"} gives "a|b", with pipes only between items.
     */
    public static String joinWithPipe(CharSequence[] charSequences) {
        StringBuilder sb = new StringBuilder();
        if (charSequences.length > 0) {
            sb.append(charSequences[0]);
            for (int i = 1; i < charSequences.length; i++) {
                sb.append("|");
                sb.append(charSequences[i]);
            }
        }
        return sb.toString();
    }

    public static float scaleValue(float value, float min, float max, float min2) {
        // Subtracts min, divides by max, then adds min2: value 5, min 1, max 2 and min2 10 give
        // 12.
        return (value - min) / max + min2;
    }

    @Override
    public final void onError(int i, String str, String str2, String param) {
        int i2 = FendaNiaActivity.DEFAULT_STATE;
    }
}
