package androidx.room.util;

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
}
