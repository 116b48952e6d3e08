// Stands in for the Room-internal program that records a query's bind arguments for the query
// callback of QueryInterceptorDatabase (androidx.room.o_2 case 0 hands it on).
package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.util.ArrayList;
import java.util.List;

public class QueryInterceptorProgram implements SupportSQLiteProgram {
    public final List<Object> bindArgs = new ArrayList<>();

    private void bind(int index, Object value) {
        while (bindArgs.size() < index) {
            bindArgs.add(null);
        }
        bindArgs.set(index - 1, value);
    }

    @Override
    public void bindNull(int index) {
        bind(index, null);
    }

    @Override
    public void bindLong(int index, long value) {
        bind(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        bind(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        bind(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bind(index, value);
    }

    @Override
    public void clearBindings() {
        bindArgs.clear();
    }

    @Override
    public void close() {
    }
}
