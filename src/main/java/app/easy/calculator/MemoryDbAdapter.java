/*
 * Keeps memory values in an SQLite table where each row has an autoincrement id, a one-character
 * kind and a text value, indexed by kind. Callers open the adapter before use and close it after,
 * and every insert, delete and query goes through the database field that open sets. Values are
 * added one at a time, read back per kind in id order, and removed by id or by whole kind.
 */
package app.easy.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class MemoryDbAdapter {

    private static final int DATABASE_VERSION = 2;

    private final String idColumn = "_id";
    private final String memoryColumn = "memory";
    private final String kindColumn = "kind";
    private final String databaseName = "memory.db";
    private final String tableName = "memory";

    private SQLiteDatabase database;
    private final MemoryDbHelper dbHelper;

    public MemoryDbAdapter(Context context) {
        this.dbHelper = new MemoryDbHelper(context);
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Removes every row of one kind, with the kind bound as a query parameter.
     */
    public void deleteByKind(String kind) {
        database.delete(tableName, kindColumn + "=?", new String[]{kind});
    }

    /**
     * Adds a single row in its own transaction. The id comes from autoincrement, so later inserts
     * sort after earlier ones in queryByKind.
     */
    public void insertMemory(String kind, String value) {
        database.beginTransaction();

        try {
            ContentValues cv = new ContentValues();
            cv.put(kindColumn, kind);
            cv.put(memoryColumn, value);
            database.insert(tableName, null, cv);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("table insert fail", e.toString());
        } finally {
            database.endTransaction();
        }
    }

    public boolean deleteById(long id) {
        return database.delete(tableName, idColumn + "=" + id, null) > 0;
    }

    /**
     * Returns all columns for one kind, oldest id first, and the caller owns the cursor.
     */
    public Cursor queryByKind(String kind) {
        return database.rawQuery("SELECT * FROM " + tableName + " WHERE " + kindColumn + "=? order by " + idColumn, new String[]{kind});
    }

    public void open() {
        this.database = this.dbHelper.getWritableDatabase();
    }

    private class MemoryDbHelper extends SQLiteOpenHelper {

        MemoryDbHelper(Context context) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            try {
                // The kind column is char(1) and not null, so every row needs a kind tag.
                db.execSQL("create table " + tableName + " (" + idColumn + " integer primary key autoincrement, " + kindColumn + " char(1) not null, " + memoryColumn + " text not null);");
            } catch (SQLException e) {
                Log.e("table create fail", e.toString());
            }

            try {
                db.execSQL("create index " + tableName + "_idx ON " + tableName + "(" + kindColumn + ");");
            } catch (SQLException e) {
                Log.e("index create fail", e.toString());
            }
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("MemoryDbAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");

            // An upgrade throws away all stored memory rows and rebuilds the table and index from
            // scratch.
            try {
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                onCreate(db);
            } catch (SQLException e) {
                Log.e("table update fail", e.toString());
            }
        }
    }
}
