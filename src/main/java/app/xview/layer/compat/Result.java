package app.xview.layer.compat;

/**
 * The Java forms of kotlin.Result's inline members (whose JVM names Java can't call), for the
 * layer's Java files: a result is the value itself, or the failure made by
 * kotlin.ResultKt.createFailure.
 */
public final class Result {

    private Result() {
    }

    public static Object constructor_impl(Object value) {
        return value;
    }

    public static boolean isFailure_impl(Object result) {
        return result instanceof kotlin.Result.Failure;
    }

    public static Throwable exceptionOrNull_impl(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}
