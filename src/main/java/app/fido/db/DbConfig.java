package app.fido.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shared database of registered keys. Its authentication table holds, in this column order, the
 * values the register command inserts: callerID, appID, keyHandle, keyID, currentTimestamp, status,
 * aaid, userName.
 */
public final class DbConfig extends SQLiteOpenHelper {
    public static DbConfig instance;

    public DbConfig(Context context) {
        super(context, "fido_auth.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS authentication (id INTEGER PRIMARY KEY AUTOINCREMENT, callerID TEXT, "
                + "appID TEXT, keyHandle TEXT, keyID TEXT, currentTimestamp TEXT, status TEXT, aaid TEXT, userName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
