/*
 * Stores calculation history in the SQLite table storage inside storage.db, with columns _id,
 * history, sdate and content, through a private SQLiteOpenHelper. open() must be called before any
 * other method, because the database handle is set only there; close() releases it through the
 * helper. insertRecord adds a row with history and date, and updateRecord later fills content for
 * a given id. queryAll returns every row ordered by id.
 */
package app.easy.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class HistoryDatabase {

    private class StorageDbHelper extends SQLiteOpenHelper {
        StorageDbHelper(Context cxt) {
            super(cxt, dbName, null, dbVersion);
        }

        public void onCreate(SQLiteDatabase db) {
            try {
                // Runs only when storage.db does not yet exist; history is required, while sdate
                // and content may be null.
                db.execSQL("create table storage ("
                        + "_id integer primary key autoincrement, "
                        + "history text not null, "
                        + "sdate text,"
                        + "content text);");
            } catch (SQLException ex) {
                Log.e("TABLE CREATE FAIL", ex.toString());
            }
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w("StorageDbAdapter", "Upgrading database from version "
                    + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Only the move from version 1 is handled: it adds the content column, existing rows
            // keep their history and sdate, and their content starts out null.
            if(oldVersion==1) {

                try {
                    // setTransactionSuccessful is reached only if the ALTER succeeds;
                    // endTransaction in finally then commits it, or rolls it back otherwise.
                    db.beginTransaction();
                    String sqlQuery = "ALTER TABLE storage ADD COLUMN content text";
                    db.execSQL(sqlQuery);
                    db.setTransactionSuccessful();
                } catch (IllegalStateException ex) {
                    Log.e("table alter fail", ex.toString());
                } finally {
                    db.endTransaction();
                }


            }

        }
    }

    private final String historyColumn = "history";
    private final String dateColumn = "sdate";
    private final String contentColumn = "content";

    private final String idColumn = "_id";
    private final String dbName = "storage.db";
    private final String tableName = "storage";
    private final int dbVersion = 2;


    final private StorageDbHelper dbHelper;
    private SQLiteDatabase database;


    public HistoryDatabase(Context _context) {
        dbHelper = new StorageDbHelper(_context);

    }

    public void deleteAll(){
        try {
            // A null where clause removes every row; a SQLException is logged and not rethrown.
            database.delete(tableName, null, null);
        } catch (SQLException e) {
            Log.e("table delete fail", e.toString());
        }

    }
    public void insertRecord(String history,String date) {


        Cursor cursor = null;
        database.beginTransaction();
        try {
            try {
                // Works out the next id as the largest _id plus one, with IFNULL making an empty
                // table start at 1; ids 1, 2 and 5 give 6.
                cursor = database.query(tableName,
                        new String[]{"IFNULL(MAX(_ID),0)+1"}, null, null, null,null,null);
                int _id = 1;
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    _id = cursor.getInt(0);
                }

                ContentValues initialValues = new ContentValues();
                initialValues.put(idColumn, _id);
                initialValues.put(historyColumn, history);
                initialValues.put(dateColumn,date);



                // content is not set, so it stays null until updateRecord writes it.
                database.insert(tableName, null, initialValues);
                database.setTransactionSuccessful();
            } catch (SQLException ex) {
                Log.e("table insert fail", ex.toString());
            }
        } finally {
            // The cursor is closed and the transaction ended on every path; if a SQLException
            // skipped setTransactionSuccessful, the insert is rolled back.
            if (cursor != null&& !cursor.isClosed()) {
                cursor.close();
            }
            database.endTransaction();
        }

    }





    public boolean deleteRecord(long rowId) {
        Log.i("Delete called", "value__" + rowId);
        // Returns true only if a row with that id was deleted, and false for an unknown id.
        return database.delete(tableName, idColumn + "=" + rowId, null) > 0;
    }

    /**
     * Changes only the content column of the matching row and returns true if at least one row was
     * updated.
     */
    public boolean updateRecord(long rowId, String recentval){
        ContentValues initialValues = new ContentValues();
        initialValues.put(contentColumn, recentval);

        return database.update(tableName, initialValues, idColumn + "=" + rowId, null) > 0;
    }


    public Cursor queryAll() {
        // Sorted by _id ascending, which follows insertion order because new ids are always max
        // plus one; the caller owns the cursor and must close it.
        return database.query(tableName, new String[]{idColumn, historyColumn,dateColumn,contentColumn}, null, null, null, null,
                idColumn);
    }

    public void close() {
        dbHelper.close();
    }

    public void open() {
        // getWritableDatabase may create or upgrade the file here, through onCreate or onUpgrade
        // above.
        database = dbHelper.getWritableDatabase();
    }
}
