package androidx.appcompat.view;

import com.jd.stat.security.PrivacyHelper;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.List;

/**
 * List helper R8 moved under this name; an instance is also the security module's privacy helper.
 */
public final class a_2 implements PrivacyHelper {
    /** The n-th element from the end: a(list, 1) is the last one. */
    public static Object a(List list, int n) {
        return list.get(list.size() - n);
    }

    /** Open once the user has agreed to the app's privacy terms. */
    @Override
    public boolean isOpen() {
        return BaseInfo.isAgreedPrivacy();
    }
}
