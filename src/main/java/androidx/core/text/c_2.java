package androidx.core.text;

import com.weltetia.common.utils.StatisticsReportUtil;

import java.util.function.Supplier;

/**
 * Supplies the device's installation id.
 */
public final class c_2 implements Supplier<String> {
    @Override
    public String get() {
        return StatisticsReportUtil.readInstallationId();
    }

    /** One positive term of a determinant: acc plus the product of the three factors. */
    public static double a(double x, double y, double z, double acc) {
        return acc + x * y * z;
    }
}
