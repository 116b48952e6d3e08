package androidx.fragment.app;

import com.jd.android.sdk.oaid.Switch;
import com.weltetia.app.mall.utils.BaseInfoHelper;

/**
 * Classes R8 merged under this name (not androidx): the OAID switch that asks the Honor id service first, and
 * an outlined string builder.
 */
public final class i implements Switch {
    @Override
    public boolean getSwitchValue() {
        return BaseInfoHelper.isSwitchOn("HonorFirst", "0");
    }

    /** {@code prefix + number}. */
    public static String c(int number, String prefix) {
        return prefix + number;
    }
}
