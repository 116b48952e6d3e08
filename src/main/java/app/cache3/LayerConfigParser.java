package app.cache3;

import android.util.JsonReader;

import com.weltetia.common.XView2.v3.model.LayerConfig;
import com.weltetia.common.XView2.v3.model.MatchKind;

import java.io.StringReader;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

/**
 * Parses raw layer page configuration strings into {@link PageDescriptor}s.
 */
public final class LayerConfigParser {

    /**
     * Maps a raw config string to a PageDescriptor.
     *
     * <p>The keywords JDGlobalWindowPage, * and App map to the global scopes. Otherwise mode 2 yields an
     * H5 URL match, mode 5 an activity id match, and any other mode a class name match, where a JSON object
     * is read for its "activity", "fragment" or "childFragment" value.
     *
     * @param mode parser mode
     * @param className raw config string (keyword, class name or JSON object string)
     * @return the mapped PageDescriptor, or null if the string is null, empty or unparsable
     */
    @Nullable
    public static PageDescriptor parse(int mode, @Nullable String className) {
        if (className == null) return null;
        // global scope keywords
        switch (className) {
            case "JDGlobalWindowPage":
                return new PageDescriptor(MatchKind.CLASS_NAME, className, LayerConfig.Scope.GLOBAL_WINDOW);
            case "*":
                return new PageDescriptor(MatchKind.CLASS_NAME, className, LayerConfig.Scope.GLOBAL_TTT);
            case "App":
                return new PageDescriptor(MatchKind.CLASS_NAME, className, LayerConfig.Scope.GLOBAL_APP);
        }
        PageDescriptor descriptor;
        switch (mode) {
            case 2:
                // Surrounding whitespace is dropped. A blank string gives null rather than an
                // empty URL match.
                descriptor = StringsKt.trim(className).toString().isEmpty() ? null : new PageDescriptor(MatchKind.H5_URL, StringsKt.trim(className).toString(), LayerConfig.Scope.PAGE);
                break;
            case 5:
                descriptor = StringsKt.trim(className).toString().isEmpty() ? null : new PageDescriptor(MatchKind.ACTIVITY_ID, StringsKt.trim(className).toString(), LayerConfig.Scope.PAGE);
                break;
            default:
                // plain class name, or a JSON object holding the class name
                String parsedClassName = StringsKt.trim(className).toString();
                if (parsedClassName.isEmpty()) {
                    descriptor = null;
                } else if (parsedClassName.startsWith("{")) {
                    // any parse failure yields no descriptor
                    boolean success = true;
                    try {
                        JsonReader reader = new JsonReader(new StringReader(parsedClassName));
                        try {
                            reader.beginObject();
                            String parsedKey = null;
                            // If more than one of activity, fragment or childFragment is present,
                            // the last one wins. For example, {"activity":"a.B","fragment":"c.D"}
                            // yields "c.D".
                            while (reader.hasNext()) {
                                String parsedKey2 = reader.nextName();
                                if (parsedKey2 != null) {
                                    switch (parsedKey2) {
                                        case "activity":
                                        case "fragment":
                                        case "childFragment":
                                            // nextString throws on a non-string value, such as a
                                            // number or object, and that gives no descriptor.
                                            parsedKey = reader.nextString();
                                            break;
                                        default:
                                            reader.skipValue();
                                            break;
                                    }
                                } else {
                                    reader.skipValue();
                                }
                            }
                            // Text after the closing brace is never read, so it does not fail the
                            // parse.
                            reader.endObject();
                            parsedClassName = parsedKey;
                        } finally {
                            reader.close();
                        }
                    } catch (Throwable catchSentinel) {
                        success = false;
                    }
                    // An object with none of the three keys, or an empty value, leaves no class
                    // name and gives null.
                    if (success) descriptor = (parsedClassName == null || parsedClassName.length() == 0) ? null : new PageDescriptor(MatchKind.CLASS_NAME, parsedClassName, LayerConfig.Scope.PAGE);
                    else descriptor = null;
                } else {
                    descriptor = new PageDescriptor(MatchKind.CLASS_NAME, parsedClassName, LayerConfig.Scope.PAGE);
                }
                break;
        }
        return descriptor;
    }
}
