/*
 * AoiDao keeps area-of-interest data in two SQLite tables. aoi_indices maps an index id to a JSON
 * array of AOI ids and an expiration time in epoch seconds. aoi_details holds per-AOI type fields
 * plus a name and geometry, both AES-encrypted under a key taken from string resources.
 * insertOrReplaceAoiData writes both tables in one transaction, and the readers decrypt and parse
 * rows back into beans. Expiry checks compare the stored expiration_time with the current time in
 * seconds. Exceptions inside the guarded blocks are caught and yield a default or partial result,
 * while non-Exception throwables close the cursor and propagate.
 */
package com.weltetia.common.lbs.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.common.lbs.R;
import com.weltetia.common.lbs.aoi.AoiDetailBean;
import com.weltetia.common.lbs.aoi.AoiIndexBean;
import com.weltetia.common.lbs.utils.AESUtil;
import com.weltetia.common.lbs.utils.DeviceUtil;
import com.weltetia.common.lbs.utils.GlobalContext;
import com.weltetia.common.lbs.utils.JsonParserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Works through query, delete and dbHelper inherited from AoiAbstractDao; the helper given here is
 * passed straight to the superclass.
 */
public class AoiDao extends AoiAbstractDao {
    public AoiDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    // Current time in seconds
    private long getCurrentTime() {
        // Integer division drops the milliseconds, so 1700000000999 ms becomes 1700000000 s; every
        // expiry comparison in this class uses this unit, so expiration_time values must be stored
        // in seconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Issues one DELETE per bean with a non-empty id, outside any transaction. If one delete
     * throws, the loop stops: earlier deletes stay applied and later beans are skipped. A null
     * list throws on iteration and is caught the same way.
     */
    public void batchDeleteIndices(List<AoiIndexBean> list) {
        try {
            for (AoiIndexBean aoiIndexBean : list) {
                if (aoiIndexBean != null && !TextUtils.isEmpty(aoiIndexBean.getI())) {
                    delete("aoi_indices", "index_id = ?", new String[]{String.valueOf(aoiIndexBean.getI())});
                }
            }
        } catch (Exception e) {
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * Removes aoi_details rows one id at a time, skipping empty ids; as with index deletion, an
     * exception ends the loop and keeps the rows already removed.
     */
    public void batchDeletePlaces(List<String> list) {
        try {
            for (String aoiId : list) {
                if (!TextUtils.isEmpty(aoiId)) {
                    delete("aoi_details", "aoi_id = ?", new String[]{aoiId});
                }
            }
        } catch (Exception e) {
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * Returns null for an empty id, when no row matches, when the stored geometry is empty, or
     * when the query, decryption or JSON parsing throws. Only the first matching row is read.
     */
    public AoiDetailBean getAoiDetailById(String aoiId) {
        AoiDetailBean aoiDetailBean = null;
        if (TextUtils.isEmpty(aoiId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = query("aoi_details", null, "aoi_id = ?", new String[]{aoiId}, null, null, null);
            // This key must be the same one insertOrReplaceAoiData used when encrypting, or name
            // and geometry will not decrypt to what was written.
            String lngLatKey = GlobalContext.getApplicationContext().getString(R.string.lng_lat_key);
            if (cursor.moveToFirst()) {
                String rowAoiId = cursor.getString(cursor.getColumnIndexOrThrow("aoi_id"));
                String typeJdt = cursor.getString(cursor.getColumnIndexOrThrow("type_jdt"));
                String typeGdt = cursor.getString(cursor.getColumnIndexOrThrow("type_gdt"));
                String encryptedName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String encryptedGeometry = cursor.getString(cursor.getColumnIndexOrThrow("geometry"));
                // A row without geometry yields no bean at all, even when the other columns are
                // present.
                if (!TextUtils.isEmpty(encryptedGeometry)) {
                    // Geometry text is decrypted, wrapped in a JSONObject and handed to parseG,
                    // reversing toAESJsonStr from the insert path.
                    aoiDetailBean = new AoiDetailBean(rowAoiId, typeJdt, typeGdt, AESUtil.decrypt(encryptedName, lngLatKey), JsonParserUtil.parseG(new JSONObject(AESUtil.decrypt(encryptedGeometry, lngLatKey))));
                }
            }
            // Closing happens on the success path here, because this block has no finally to do
            // it.
            try {
                cursor.close();
            } catch (Exception e) {
                if (DeviceUtil.isLogable()) {
                    Log.getStackTraceString(e);
                }
            }
            return aoiDetailBean;
        } catch (Exception e2) {
            // Nothing after the bean is assigned can reach this branch, because the close above
            // has its own catch, so the result returned from here is always null.
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e2);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e3);
                    }
                }
            }
            return aoiDetailBean;
        } catch (Throwable th) {
            // Errors and other non-Exception throwables still release the cursor before being
            // rethrown to the caller.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e4);
                    }
                }
            }
            throw th;
        }
    }

    /**
     * Looks up one index row by its numeric id, bound as text. The stored aoi_ids JSON text
     * becomes a list through JsonParserUtil. Returns null when no row exists or when anything
     * throws.
     */
    public AoiIndexBean getAoiIndexBeanById(long indexId) {
        Cursor cursor = null;
        AoiIndexBean aoiIndexBean = null;
        try {
            cursor = query("aoi_indices", null, "index_id = ?", new String[]{String.valueOf(indexId)}, null, null, null);
            if (cursor.moveToFirst()) {
                String indexIdText = cursor.getString(cursor.getColumnIndexOrThrow("index_id"));
                long expirationTime = cursor.getLong(cursor.getColumnIndexOrThrow("expiration_time"));
                String aoiIds = cursor.getString(cursor.getColumnIndexOrThrow("aoi_ids"));
                aoiIndexBean = new AoiIndexBean(indexIdText, JsonParserUtil.jsonArrayStringToList(aoiIds), expirationTime);
            }
            cursor.close();
            try {
                cursor.close();
            } catch (Exception e) {
                if (DeviceUtil.isLogable()) {
                    Log.getStackTraceString(e);
                }
            }
            return aoiIndexBean;
        } catch (Exception e) {
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e2);
                    }
                }
            }
            return aoiIndexBean;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e3);
                    }
                }
            }
            throw th;
        }
    }

    /**
     * Yields the database file's length in bytes, or -1 when the file does not exist, so a missing
     * database is distinguishable from an empty one.
     */
    public long getDatabaseFileSize(String databaseName) {
        File databasePath = GlobalContext.getApplicationContext().getDatabasePath(databaseName);
        return databasePath.exists() ? databasePath.length() : -1L;
    }

    /**
     * Collects every index row that has already expired. The comparison is strict: with now =
     * 1000, a row with expiration_time 999 is returned, but one with 1000 is not.
     */
    public List<AoiIndexBean> getExpirationTimeIndexBeans() {
        long currentTime = getCurrentTime();
        ArrayList<AoiIndexBean> expiredBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows stored without an expiration value are treated as expired as well.
            cursor = query("aoi_indices", null, "expiration_time < ? OR expiration_time IS NULL", new String[]{String.valueOf(currentTime)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String indexIdText = cursor.getString(cursor.getColumnIndexOrThrow("index_id"));
                    long expirationTime = cursor.getLong(cursor.getColumnIndexOrThrow("expiration_time"));
                    String aoiIds = cursor.getString(cursor.getColumnIndexOrThrow("aoi_ids"));
                    expiredBeans.add(new AoiIndexBean(indexIdText, JsonParserUtil.jsonArrayStringToList(aoiIds), expirationTime));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e);
                    }
                }
            }
            // An empty list means nothing has expired, not that the query failed; callers cannot
            // tell the two apart from the return value alone.
            return expiredBeans;
        } catch (Exception e2) {
            // On failure the rows gathered before the exception are still returned, so the list
            // may be partial.
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e2);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e3);
                    }
                }
            }
            return expiredBeans;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e4);
                    }
                }
            }
            throw th;
        }
    }

    /**
     * Among the given index ids, returns only those that exist in aoi_indices and whose
     * expiration_time is earlier than now. Ids absent from the table are not reported. A null or
     * empty list returns an empty list without touching the database.
     */
    public List<Long> getAoiIndexListByIds(List<Long> list) {
        ArrayList<Long> expiredIds = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return expiredIds;
        }
        // Builds one placeholder per id, so three ids give "?,?,?" and the selection "index_id IN
        // (?,?,?)"; the values themselves are bound through selectionArgs.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        String selection = "index_id IN (".concat(sb.toString()).concat(")");
        String[] selectionArgs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            selectionArgs[i] = String.valueOf(list.get(i));
        }
        // The query runs outside the try, so an exception it throws reaches the caller instead of
        // producing an empty list.
        Cursor cursor = query("aoi_indices", null, selection, selectionArgs, null, null, null);
        try {
            long currentTime = getCurrentTime();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String indexIdText = cursor.getString(cursor.getColumnIndexOrThrow("index_id"));
                    long expirationTime = cursor.getLong(cursor.getColumnIndexOrThrow("expiration_time"));
                    if (expirationTime < currentTime) {
                        // index_id is read as text and parsed; a non-numeric value throws
                        // NumberFormatException, which is caught and returns the ids collected so
                        // far.
                        expiredIds.add(Long.valueOf(Long.parseLong(indexIdText)));
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e);
                    }
                }
            }
            return expiredIds;
        } catch (Exception e2) {
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e2);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e3);
                    }
                }
            }
            return expiredIds;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e4);
                    }
                }
            }
            throw th;
        }
    }

    /**
     * Counts how many of the given ids have a row in aoi_indices and reports true when the count
     * is below the list size. Duplicates in the input count each time: [5, 5] with only 5 stored
     * gives 1 < 2, so the result is true. Query failures return false.
     */
    public boolean hasMissingId(List<Long> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        // Opening the database happens before the try, so a failure there propagates to the
        // caller.
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        if (DeviceUtil.isLogable()) {
            list.toString();
        }
        // Only placeholders are concatenated into the SQL; the ids are bound separately through
        // selectionArgs.
        String sql = "SELECT COUNT(*) FROM aoi_indices WHERE index_id IN (" + sb + ")";
        String[] selectionArgs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            selectionArgs[i] = String.valueOf(list.get(i));
        }
        boolean hasMissing = false;
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                int storedCount = cursor.getInt(0);
                DeviceUtil.isLogable();
                hasMissing = storedCount < list.size();
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e);
                    }
                }
            }
            return hasMissing;
        } catch (Exception e2) {
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e2);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e3);
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e4);
                    }
                }
            }
            throw th;
        }
    }

    /**
     * Writes indices first, then details, inside a single transaction. Null lists are skipped, as
     * are beans with a null or empty id. A detail bean also needs non-null geometry to be stored.
     */
    public void insertOrReplaceAoiData(List<AoiDetailBean> details, List<AoiIndexBean> indices) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            try {
                writableDatabase.beginTransaction();
                // The same resource key decrypts these values in getAoiDetailById, so both paths
                // must agree on it.
                String lngLatKey = GlobalContext.getApplicationContext().getString(R.string.lng_lat_key);
                if (indices != null) {
                    for (AoiIndexBean aoiIndexBean : indices) {
                        if (aoiIndexBean != null && !TextUtils.isEmpty(aoiIndexBean.getI())) {
                            ContentValues indexValues = new ContentValues();
                            indexValues.put("index_id", aoiIndexBean.getI());
                            // The id list is stored as JSON array text; queryAoiExpirationById
                            // searches this text with LIKE patterns, so the two must agree on its
                            // exact layout.
                            indexValues.put("aoi_ids", JsonParserUtil.toJsonArrayStr(aoiIndexBean.getV()));
                            indexValues.put("expiration_time", Long.valueOf(aoiIndexBean.getE()));
                            // With CONFLICT_REPLACE a row clashing on a unique key is replaced
                            // rather than rejected.
                            writableDatabase.insertWithOnConflict("aoi_indices", null, indexValues, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                }
                if (details != null) {
                    for (AoiDetailBean aoiDetailBean : details) {
                        if (aoiDetailBean != null && aoiDetailBean.getG() != null && !TextUtils.isEmpty(aoiDetailBean.getI())) {
                            ContentValues detailValues = new ContentValues();
                            detailValues.put("aoi_id", aoiDetailBean.getI());
                            detailValues.put("type_jdt", aoiDetailBean.getJdt());
                            detailValues.put("type_gdt", aoiDetailBean.getGdt());
                            // The geometry bean serializes and encrypts itself, while the name is
                            // encrypted here; both use the same key.
                            detailValues.put("geometry", aoiDetailBean.getG().toAESJsonStr(lngLatKey));
                            detailValues.put("name", AESUtil.encrypt(aoiDetailBean.getN(), lngLatKey));
                            writableDatabase.insertWithOnConflict("aoi_details", null, detailValues, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                }
                // This is reached only after every insert has succeeded; if any insert throws
                // first, endTransaction runs without it and rolls back every row written by this
                // call.
                writableDatabase.setTransactionSuccessful();
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e);
                    }
                }
            } catch (Exception e2) {
                // The exception is swallowed after rollback, so the caller gets no signal that
                // nothing was stored.
                if (DeviceUtil.isLogable()) {
                    Log.getStackTraceString(e2);
                }
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e3) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e3);
                    }
                }
            }
        } catch (Throwable th) {
            try {
                writableDatabase.endTransaction();
            } catch (Exception e4) {
                if (DeviceUtil.isLogable()) {
                    Log.getStackTraceString(e4);
                }
            }
            throw th;
        }
    }

    /**
     * Returns true, meaning expired, when no index row lists this AOI id, when the first matching
     * row's expiration_time is not after now, or when the query fails. Returns false only if that
     * first row expires strictly later than now. Only one matching row is checked, in whatever
     * order the query returns. An empty id returns false.
     */
    public boolean queryAoiExpirationById(String aoiId) {
        if (TextUtils.isEmpty(aoiId)) {
            return false;
        }
        // The four patterns cover the id as the first, a middle, the last, or the only element of
        // the stored JSON array; for id A7 these are ["A7",%, %,"A7",%, %,"A7"] and ["A7"]. The
        // surrounding quotes keep A7 from matching A71. A % or _ inside aoiId itself still acts as
        // a LIKE wildcard.
        String[] patterns = {"[\"" + aoiId + "\",%", "%,\"" + aoiId + "\",%", "%,\"" + aoiId + "\"]", "[\"" + aoiId + "\"]"};
        Cursor cursor = null;
        try {
            long currentTime = getCurrentTime();
            cursor = query("aoi_indices", null, "(aoi_ids LIKE ? OR aoi_ids LIKE ? OR aoi_ids LIKE ? OR aoi_ids LIKE ?)", patterns, null, null, null);
            boolean expired = true;
            // A NULL expiration_time is not greater than now here, so such a row counts as
            // expired.
            if (cursor != null && cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndexOrThrow("expiration_time")) > currentTime) {
                expired = false;
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e);
                    }
                }
            }
            return expired;
        } catch (Exception e2) {
            if (DeviceUtil.isLogable()) {
                Log.getStackTraceString(e2);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e3);
                    }
                }
            }
            return true;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    if (DeviceUtil.isLogable()) {
                        Log.getStackTraceString(e4);
                    }
                }
            }
            throw th;
        }
    }
}
