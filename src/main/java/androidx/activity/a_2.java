/*
 * Holds small string-building and map helpers beside a failure listener whose behaviour is picked
 * by the kind given to the constructor. The static helpers share no state with the listener.
 */
package androidx.activity;

import com.weltetia.app.mall.init.message.JDMessageAuraChecker;
import com.weltetia.aura.provided.api.AuraInstallRequest;

import java.util.ArrayList;
import java.util.Map;

public final class a_2 implements AuraInstallRequest.IOnFailerListener {
    public final int a;

    public a_2(int kind) {
        this.a = kind;
    }

    /**
     * Example: a(3, 7, "x", "-") returns "x3-7"; the prefix seeds the builder and both ints are
     * appended in decimal.
     */
    public static String a(int first, int second, String prefix, String middle) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).toString();
    }

    public static String b(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString();
    }

    public static String c(StringBuilder builder, int value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Stores a new empty list under key, replacing any earlier value, and returns that same list
     * so the caller can fill it.
     */
    public static ArrayList d(Map map, Object key) {
        ArrayList arrayList = new ArrayList();
        map.put(key, arrayList);
        return arrayList;
    }

    @Override // com.weltetia.aura.provided.api.AuraInstallRequest.IOnFailerListener
    public void onFailure(Exception exc) {
        switch (this.a) {
            case 1:
                JDMessageAuraChecker.ignoreInstallFailure(exc);
                return;
            default:
                exc.getMessage();
                return;
        }
    }
}
