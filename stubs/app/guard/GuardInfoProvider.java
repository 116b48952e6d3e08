// Stand-in for the native guard engine's info string: the guard engine is not rebuilt, so there is
// no guard info and getInfo answers null (callers already treat null as "no guard info").
package app.guard;

public final class GuardInfoProvider {
    private GuardInfoProvider() {
    }

    public static String getInfo() {
        return null;
    }
}
