// Stands in for the Room-internal database wrapper that logs each query to a callback; the merged
// lambdas androidx.room.g/h/i/j/k/l/m/o_2/p case 0 name its members and nothing in the app creates
// those cases. The members that carry a query hand it to the callback.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QueryInterceptorDatabase {
    public interface QueryCallback {
        void onQuery(String sql, List<Object> bindArgs);
    }

    public QueryCallback queryCallback;

    public static void b(QueryInterceptorDatabase db, String sql) {
        db.queryCallback.onQuery(sql, Collections.emptyList());
    }

    public static void c(QueryInterceptorDatabase db) {
    }

    public static void d(QueryInterceptorDatabase db) {
    }

    public static void e(QueryInterceptorDatabase db) {
    }

    public static void g(QueryInterceptorDatabase db) {
    }

    public static void h(QueryInterceptorDatabase db, String sql, Object[] bindArgs) {
        db.queryCallback.onQuery(sql, Arrays.asList(bindArgs));
    }

    public static void l(QueryInterceptorDatabase db, SupportSQLiteQuery query, QueryInterceptorProgram program) {
        db.queryCallback.onQuery(query.getSql(), program.bindArgs);
    }

    public static void i(QueryInterceptorDatabase db) {
    }

    public static void k(QueryInterceptorDatabase db) {
    }
}
