/*
 * Template-recorder helpers that ignore their config: the getter returns null and init does
 * nothing.
 */
package app.taro;

import com.jd.taronative.api.interfaces.IBasicConfig;
import com.jd.taronative.api.interfaces.IPageTemplateRecorder;

public final class TemplateRecorderUtil {
    public static IPageTemplateRecorder getPageTemplateRecorder(IBasicConfig config) { return null; }

    public static void init(IBasicConfig config) {}
}
