package androidx.room.util;

import com.jd.stat.common.utils.Logger2;
import com.weltetia.common.login.LoginUserBase;

import java.util.function.Supplier;

/**
 * Supplies the signed-in user's pin.
 */
public final class a_2 implements Supplier<String> {
    @Override
    public String get() {
        return LoginUserBase.getUserPin();
    }

    /** Outlined helper: appends the throwable to the message and logs it as an error under the tag. */
    public static void c(StringBuilder sb, Throwable t, String tag) {
        sb.append(t);
        Logger2.error(tag, sb.toString());
    }
}
