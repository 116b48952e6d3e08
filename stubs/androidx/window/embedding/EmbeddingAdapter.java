// Stands in for the window library's internal embedding adapter whose rule matchers the merged
// lambdas androidx.window.embedding.a_2/d/e/g/h name; nothing in the app creates those predicates,
// so no rule matches here.
package androidx.window.embedding;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

public class EmbeddingAdapter {
    public static boolean a(SplitPairRule rule, Pair pair) {
        return false;
    }

    public static boolean c(ActivityRule rule, Intent intent) {
        return false;
    }

    public static boolean f(ActivityRule rule, Activity activity) {
        return false;
    }

    public static boolean h(SplitPairRule rule, Pair pair) {
        return false;
    }

    public static boolean i(SplitPlaceholderRule rule, Intent intent) {
        return false;
    }
}
