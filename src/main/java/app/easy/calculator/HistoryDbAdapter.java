/*
 * Stores calculation history strings in an SQLite table with an integer _id and a text column,
 * capped at a row count the caller gives. Callers open the adapter, then save, read or delete
 * rows, then close it, and each data method uses the database field that open sets. saveHistory
 * trims the incoming list and frees room through deleteOldest. It then appends the new strings
 * with ids past the current maximum, so reading in _id order gives the oldest first.
 */
package app.easy.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

class HistoryDbAdapter {

    private static final int DATABASE_VERSION = 2;

    private final String historyColumn = "history";
    private final String tableName = "history";
    private final String idColumn = "_id";
    private final String databaseName = "history.db";

    /**
     * Null until open runs, and the query, delete and insert methods use it without a check.
     */
    private SQLiteDatabase database;
    private final HistoryDbHelper dbHelper;

    public HistoryDbAdapter(Context context) {
        this.dbHelper = new HistoryDbHelper(context);
    }

    // 삭제 대상의 시작 _id 값을 구해서 그 보다 작을 경우만 삭제한다.
    private void deleteOldest(int row_count) {
        Cursor cursor = null;

        try {
            // Sorting ascending with limit 1 gives the smallest _id. With ids 5 through 14 and
            // row_count 3, rows below 8 go, which are 5, 6 and 7. Gaps in the ids mean fewer rows
            // go.
            cursor = database.query(tableName, new String[]{idColumn, "history"}, null, null, null, null, idColumn, "1");
            cursor.moveToFirst();

            database.delete(tableName, idColumn + "<" + (cursor.getInt(0) + row_count), null);
        } catch (SQLException e) {
            Log.e("table delete fail", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Adds the list as new rows while keeping the table at no more than size rows. Once the insert
     * step starts, the caller's list is cleared even if writing fails.
     */
    public void saveHistory(ArrayList<String> history, int size) {
        int max_row_count = size;
        int new_row_count = 0;

        // Drops entries from the front so only the last size remain: with 35 entries and size 30,
        // the first five go.
        if (history.size() > max_row_count) {

            for (int i = (history.size() - max_row_count); i > 0; i--) {
                history.remove(0);
            }
        }

        new_row_count = history.size();

        // With size 0 the loop above removes every entry, so the method returns here.
        if (new_row_count <= 0) {
            return;
        }

        Cursor cursor = null;

        try {
            cursor = database.query(tableName, new String[]{"COUNT(*)"}, null, null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int total_row_count = 0;
                total_row_count = cursor.getInt(0);

                int delete_row_count = 0;
                // Number of old rows to drop so that old plus new fit the cap: 25 stored, 10 new
                // and a cap of 30 gives 5. With 20 stored and 30 new, all 20 old rows go.
                delete_row_count = (total_row_count + new_row_count) - max_row_count;

                if (delete_row_count > 0) {
                    deleteOldest(delete_row_count);
                }
            } else {
                return;
            }
        } catch (SQLException e) {
            Log.e("data delete fail", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Reading the next id and inserting all rows share one transaction, committed only if
        // setTransactionSuccessful is reached.
        database.beginTransaction();

        int id = 1; // 배열의 시작값이 1이다.
        String value;

        try {
            // 기존 히스토리에 이어서 쓴다.
            cursor = database.query(tableName, new String[]{"IFNULL(MAX(_ID),0)+1"}, null, null, null, null, null);

            // IFNULL turns the MAX of an empty table into 0, so the first id is 1. With stored ids
            // up to 14, the new rows get 15, 16 and so on.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }

            for (int index = 0; index < history.size(); index++) {
                ContentValues cv = new ContentValues();
                value = history.get(index);
                cv.put(idColumn, id);
                cv.put("history", value);
                database.insert(tableName, null, cv);

                id++;
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("table insert fail", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            database.endTransaction();
            history.clear();
        }
    }

    public boolean deleteById(long id) {
        Log.i("Delete called", "value__" + id);

        return database.delete(tableName, idColumn + "=" + id, null) > 0;
    }

    public void deleteAll() {
        try {
            database.delete(tableName, null, null);
        } catch (SQLException e) {
            Log.e("table delete fail", e.toString());
        }
    }

    /**
     * Returns every row's _id and text in ascending _id order, oldest first, and the caller owns
     * the cursor.
     */
    public Cursor getAllHistory() {
        return database.query(tableName, new String[]{idColumn, historyColumn}, null, null, null, null, idColumn);
    }

    /**
     * Must run before any other data method, and on first use getWritableDatabase creates the
     * table through onCreate.
     */
    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    private class HistoryDbHelper extends SQLiteOpenHelper {
        HistoryDbHelper(Context context) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("create table " + tableName + " (" + idColumn + " integer primary key, " + historyColumn + " text not null);");
            } catch (SQLException e) {
                Log.e("TABLE CREATE FAIL", e.toString());
            }
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("HistoryDbAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
        }
    }
}
