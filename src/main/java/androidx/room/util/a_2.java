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

    /** Logs an error line under tag: the message begun in sb followed by the throwable's message. */
    public static void c(StringBuilder sb, Throwable t, String tag) {
        sb.append(t.getMessage());
        Logger2.error(tag, sb.toString());
    }
}
