/*
 * Keeps mini program search words in a SQLite table capped at `MAX_SEARCH_HISTORY_NUM` rows.
 * Saving a word first looks for a row with the same trimmed word and type. If one exists, it is
 * deleted so the new insert moves to the newest position. Otherwise the oldest rows are trimmed to
 * leave room. Public methods obtain the database from `DBHelperUtil` and release it in a finally
 * block, and they swallow exceptions. The private helpers take an already open database so that
 * one save can run several steps under one open/close. `create` and `upgrade` define and migrate
 * the schema.
 */
package com.weltetia.common.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.weltetia.common.entity.MiniProgramSearchHistory;
import com.weltetia.jdsdk.db.IJdTable;
import com.weltetia.jdsdk.utils.DBHelperUtil;
import com.weltetia.sdk.oklog.OKLog;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 小程序搜索历史管理类
 */

public class MiniProgramSearchHistoryTable implements IJdTable {
    private static final String TAG = "MiniProgramSearchHistoryTable";
    public static final String TABLE_NAME = "miniprogram_search_history";
    public static final String TB_COLUMN_ID = "_id";
    public static final String TB_COLUMN_WORD = "word";
    public static final String TB_COLUMN_TAG = "tag";
    public static final String TB_COLUMN_TYPE = "type";
    public static final String TB_COLUMN_SEARCH_TIME = "search_time";

    /**
     * Upper bound on stored rows; `deleteOlderSearchHistory` trims down to one below this before
     * an insert.
     */
    public static final int MAX_SEARCH_HISTORY_NUM = 30;

    //**************************************************************************************************
    //region 数据库表操作实现

    /**
     * 保存搜索历史
     */
    public static void saveSearchHistory(String word) {
        // Delegates with type 0, and the next overload adds an empty tag.
        saveSearchHistory(word,0);
    }

    /**
     * 保存搜索历史
     */
    public static void saveSearchHistory(String word, int type) {
        saveSearchHistory(word,"",type);
    }

    /**
     * 保存搜索历史
     */
    public static void saveSearchHistory(String word,String tag, int type) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Trimmed so that "abc " and "abc" are treated as the same word by the duplicate lookup
        // and the stored text.
        word = word.trim();

        SQLiteDatabase db;
        try {
            db = DBHelperUtil.getDatabase();
        } catch (Exception e) {
            // If the database cannot be opened, returns without calling `closeDatabase`, since
            // nothing was obtained.
            return;
        }
        MiniProgramSearchHistory oldHistory = getSearchHistoryFromText(db, word,type);
        if (OKLog.D){
            Objects.toString(oldHistory);
        }
        try {
            // A new word may push the table past its cap, so old rows are trimmed. A repeated word
            // replaces its own row, so the count stays the same.
            if (oldHistory == null) {
                deleteOlderSearchHistory(db);
            } else {
                deleteHistory(db, oldHistory.getId());
            }
            // 增加新的历史记录
            addHistory(db, word, tag, type);
        } catch (Exception e) {

        } finally {
            DBHelperUtil.closeDatabase();
        }
    }

    public static void deleteHistory(MiniProgramSearchHistory history) {
        try {
            deleteHistory(DBHelperUtil.getDatabase(), history.getId());
        } catch (Exception e) {

        } finally {
            DBHelperUtil.closeDatabase();
        }
    }

    /**
     * Removes one row by its primary key; the int id is bound as a string argument.
     */
    private static void deleteHistory(SQLiteDatabase db, int id) {
        db.delete(TABLE_NAME, TB_COLUMN_ID + " = ?", new String[]{id + ""});
    }

    /**
     * 添加到数据库
     */
    private static void addHistory(SQLiteDatabase db, String word, String tag, int type) {
        ContentValues values = new ContentValues();
        // Stores epoch milliseconds explicitly rather than relying on the column's
        // CURRENT_TIMESTAMP default.
        values.put(TB_COLUMN_SEARCH_TIME, System.currentTimeMillis());
        values.put(TB_COLUMN_WORD, word);
        values.put(TB_COLUMN_TAG, tag);
        values.put(TB_COLUMN_TYPE, type);
        db.insert(TABLE_NAME, null, values);
    }

    /***
     * 获取全部搜索历史记录
     *
     * @return 队列，按添加顺序从新到旧
     */
    public static ArrayList<MiniProgramSearchHistory> getAllSearchHistory() {
        try {
            return getAllSearchHistory(DBHelperUtil.getDatabase());
        } catch (Exception e) {

        } finally {
            DBHelperUtil.closeDatabase();
        }
        // Reached only when obtaining the database throws; the private overload catches its own
        // query errors.
        return null;
    }

    /***
     * 清空所有历史搜索记录
     */
    public static void deleteAllHistory() {
        try {
            SQLiteDatabase db = DBHelperUtil.getDatabase();
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {

        } finally {
            DBHelperUtil.closeDatabase();
        }
    }

    /***
     * 获取全部搜索历史记录
     *
     * @return 队列，按添加顺序从新到旧
     */
    private static ArrayList<MiniProgramSearchHistory> getAllSearchHistory(SQLiteDatabase db) {
        // Returns null if the query itself throws. If reading a row fails midway, it returns the
        // rows collected so far.
        Cursor cursor = null;
        ArrayList<MiniProgramSearchHistory> list = null;
        try {
            cursor = db.query(TABLE_NAME, null,
                    null, null,
                    null, null, TB_COLUMN_ID + " desc");
            list = new ArrayList<MiniProgramSearchHistory>();
            while (cursor.moveToNext()) {
                MiniProgramSearchHistory history = new MiniProgramSearchHistory(cursor.getInt(cursor.getColumnIndex(TB_COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndex(TB_COLUMN_WORD)),
                        cursor.getString(cursor.getColumnIndex(TB_COLUMN_TAG)),
                        cursor.getLong(cursor.getColumnIndex(TB_COLUMN_SEARCH_TIME)),
                        cursor.getInt(cursor.getColumnIndex(TB_COLUMN_TYPE)));
                list.add(history);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询相同搜索词
     */
    private static MiniProgramSearchHistory getSearchHistoryFromText(SQLiteDatabase db, String text, int type) {
        // Matches on both word and type, so the same word saved under two types gives two separate
        // rows.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = text.trim();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{TB_COLUMN_ID,
                            TB_COLUMN_SEARCH_TIME, TB_COLUMN_WORD,TB_COLUMN_TAG, TB_COLUMN_TYPE},
                    TB_COLUMN_WORD + " = ? and "+TB_COLUMN_TYPE+" = ? ", new String[]{text,type+""},
                    null, null, null);
            // Only the first matching row is used; a save deletes it before inserting, so normally
            // at most one match exists.
            if (cursor != null && cursor.moveToFirst()) {

                MiniProgramSearchHistory history = new MiniProgramSearchHistory(cursor.getInt(cursor.getColumnIndex(TB_COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndex(TB_COLUMN_WORD)),
                        cursor.getString(cursor.getColumnIndex(TB_COLUMN_TAG)),
                        cursor.getLong(cursor.getColumnIndex(TB_COLUMN_SEARCH_TIME)), cursor.getInt(cursor.getColumnIndex(TB_COLUMN_TYPE)));
                return history;
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 删除超出上限的旧搜索历史记录
     */
    private static void deleteOlderSearchHistory(SQLiteDatabase db) {
        ArrayList<MiniProgramSearchHistory> historyList = getAllSearchHistory(db);
        if (historyList == null) {
            return;
        }
        // Number of rows to delete so that one insert stays within the cap. With 30 rows, diff =
        // 30 − 30 + 1 = 1, leaving 29 before the insert. With 35 rows, diff = 6. With 29 or fewer
        // rows, diff < 1 and nothing is deleted.
        int diff = historyList.size() - MAX_SEARCH_HISTORY_NUM + 1;
        if (historyList.size() < 1 || diff < 1) {
            return;
        }
        int s = 0;
        // Walks from the end of the newest-first list, so the oldest rows are deleted first,
        // stopping once `diff` deletions are counted.
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (s >= diff) {
                break;
            }
            MiniProgramSearchHistory history = historyList.get(i);
            if (history != null) {
                deleteHistory(db, history.getId());
                s++;
            }
        }
    }

    //endregion
    public MiniProgramSearchHistoryTable() {
    }

    @Override
    public void create(SQLiteDatabase db) {
        // The id column name is single-quoted as an identifier; `search_time` is declared DATETIME
        // but receives millisecond longs from `addHistory`.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "('" + TB_COLUMN_ID + "' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL " + "," + TB_COLUMN_WORD + " TEXT" +"," + TB_COLUMN_TAG + " TEXT" + "," + TB_COLUMN_TYPE + " INTEGER"
                + "," + TB_COLUMN_SEARCH_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(sql);
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than 20256 lose the table entirely. Those from 20256 up to but not
        // including 25276 gain the tag column. Newer ones are left unchanged.
        if (oldVersion < 20256) {
            db.execSQL("drop table if exists " + TABLE_NAME);
        } else if (oldVersion < 25276) {
            // If `ALTER TABLE` throws, `setTransactionSuccessful` is skipped, so `endTransaction`
            // rolls the change back and the error is swallowed.
            db.beginTransaction();
            try {
                upgradeDatabaseToVersion1(db);
                db.setTransactionSuccessful();
            } catch (Throwable t) {
                t.getMessage();
            } finally {
                db.endTransaction();
            }
        }
    }

    private void upgradeDatabaseToVersion1(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                + TB_COLUMN_TAG + " TEXT");
    }
}
