package bundle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Load priorities of the home page's bundles: the default lists, and the parser of the
 * comma-separated lists that remote config may give instead.
 */
public final class BundlePriorityDefaults {

    /**
     * Empty: this build carries no separately loaded bundles.
     */
    public static final ArrayList<String> defaultTop = new ArrayList<>();
    public static final ArrayList<String> defaultMiddle = new ArrayList<>();
    public static final ArrayList<String> defaultLow = new ArrayList<>();

    /**
     * The bundle names of "a, b,c" (blanks dropped), or defaults when config is empty.
     */
    public static List<String> parse(String config, List<String> defaults) {
        if (TextUtils.isEmpty(config)) {
            return defaults;
        }
        List<String> names = new ArrayList<>();
        for (String name : config.split(",")) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty()) {
                names.add(trimmed);
            }
        }
        return names;
    }
}
