/*
 * An install success listener whose onSuccess does nothing, plus static helpers for unsigned
 * addition and StringBuilder concatenation.
 */
package app.bridge;

import com.weltetia.aura.provided.api.AuraInstallRequest;

import kotlin.UInt;

public final class InstallSuccessListener implements AuraInstallRequest.IOnSuccessListener {
    // 将UInt与int相加，结果仍按UInt返回
    public static int addToUInt(UInt value, int delta) {
        // The UInt's decimal text is parsed as unsigned into int bits, so 4294967295 becomes -1,
        // and adding 1 wraps to 0.
        return Integer.parseUnsignedInt(value.toString()) + delta;
    }

    public static StringBuilder newBuilder(String prefix, int number, String first, String second, String third) {
        return new StringBuilder(prefix).append(number).append(first).append(second).append(third);
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    @Override
    public void onSuccess() {
    }
}
