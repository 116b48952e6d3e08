/*
 * Adapts DongSigninHelper.encodeQueryParam to a raw Function; a non-String argument makes the cast
 * throw.
 */
package web.signin;

import com.weltetia.web.sdk.utils.DongSigninHelper;

import java.util.function.Function;

public final class DongSigninDApply implements Function {
    @Override
    public final Object apply(Object obj) {
        return DongSigninHelper.encodeQueryParam((String) obj);
    }
}
