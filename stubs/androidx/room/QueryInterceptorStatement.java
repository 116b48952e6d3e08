// Stands in for the Room-internal statement wrapper whose members the merged lambdas
// androidx.activity.n_2/o_2 and androidx.room.s/t_2/u_2 name; nothing in the app creates those cases.
package androidx.room;

public class QueryInterceptorStatement {
    public static void a(QueryInterceptorStatement statement) {
    }

    public static void b(QueryInterceptorStatement statement) {
    }

    public static void c(QueryInterceptorStatement statement) {
    }

    public static void d(QueryInterceptorStatement statement) {
    }

    public static void e(QueryInterceptorStatement statement) {
    }
}
