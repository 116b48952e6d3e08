/*
 * Adapts DongSigninHelper.urlEncode to a raw Function; the argument must be a String or the cast
 * throws.
 */
package web.signin;

import com.weltetia.web.sdk.utils.DongSigninHelper;

import java.util.function.Function;

public final class DongSigninCApply implements Function {
    @Override
    public final Object apply(Object obj) {
        return DongSigninHelper.urlEncode((String) obj);
    }
}
