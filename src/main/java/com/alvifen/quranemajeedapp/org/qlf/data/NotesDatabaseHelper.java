package com.alvifen.quranemajeedapp.org.qlf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * class to encapsulate all functionality for creating and getting the notes database.
 */
class NotesDatabaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private final String DB_PATH;

    private static final String DB_NAME = "notes";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    private static final int DB_VERSION = 1;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    NotesDatabaseHelper(Context context) {

        // Version 1 with empty onCreate and onUpgrade means this helper never builds or migrates
        // the schema; the tables come only from the copied asset file.
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
        //The Android's default system path of your application database.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    void createDataBase() throws IOException {

        // The asset is copied only when the file cannot be opened, so an existing database and the
        // notes in it are kept across launches.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            //By calling this method an empty database will be created into the default system path
            this.getReadableDatabase();

            try {

                // This writes over the file that getReadableDatabase just created;
                // getDatabaseFilePath closes that connection before the bytes are written.
                copyDataBase();

            } catch (IOException e) {

                // This is an Error, not an Exception, so the catch (Exception) blocks in
                // NotesTextService do not catch a failed copy.
                throw new Error("Error copying database");

            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        // Any SQLiteException from the read-only open, such as a missing or unreadable file,
        // counts as "no database" and leads to a fresh copy.
        SQLiteDatabase checkDB = null;
        try {

            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database does't exist yet.

        }
        // The probe connection is closed so it stays separate from the connections opened later.
        if (checkDB != null) {

            checkDB.close();
        }

        // check if it exists.
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {

        // The asset is named like the database, "notes", and must be a complete SQLite file with
        // the notes and category tables.
        // Both streams are closed when the copy ends, whether or not it failed.
        try (InputStream myInput = myContext.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(getDatabaseFilePath())) {

            byte[] buffer = new byte[8192];
            int length;
            while ((length = myInput.read(buffer)) > 0) {

                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }

    }

    /**
     * The path comes from the framework, and so does DB_PATH, from which checkDataBase and
     * openDataBase build it; the two name the same file.
     */
    private String getDatabaseFilePath() {
        SQLiteDatabase database = getReadableDatabase();
        String dbPath = database.getPath();
        database.close();
        return dbPath;
    }

    /**Open the database. i.e open connection*/
    void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // This connection is separate from the helper's own. query, rawQuery, update, delete and
        // insert all use it, so openDataBase must run before any of them.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {

        // Closes the connection from openDataBase first, then whatever the superclass holds.
        if (myDataBase != null) {

            myDataBase.close();
        }

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Query the given table, returning a Cursor over the result set. Will Return all columns by default.
     * @param table The name of the table.
     * @param condition Condition to be satisfied in order to select the row.
     * @return Cursor over the result set
     */
    Cursor query(String table, String condition) {

        // The condition is put into the SQL as written, with no bound arguments; a null condition
        // returns every row.
        return myDataBase.query(table, null, condition, null, null, null, null);

    }

    /**
     * Query the given table, returning a Cursor over the result set. Will Return all columns by default.
     * @param table The name of the table.
     * @param condition Condition to be satisfied in order to select the row.
     * @param orderBy sorting order of the resultSet
     * @return Cursor over the result set
     */
    Cursor query(String table, String condition, String orderBy) {

        return myDataBase.query(table, null, condition, null, null, null, orderBy);

    }

    /**
     * Runs the provided SQL and returns a cursor over the result set.
     *
     * @param sql the SQL query. The SQL string must not be ; terminated
     * @return Cursor over the result set
     */
    Cursor rawQuery(String sql) {

        return myDataBase.rawQuery(sql, null);

    }

    /**
     * Convenience method for updating rows in the specified table.
     *
     * @param table the table to update in
     * @param values a map from column names to new column values. null is a
     *            valid value that will be translated to NULL.
     * @param whereClause the optional WHERE clause to apply when updating.
     *            Passing null will update all rows.
     * @param whereArgs You may include ?s in the where clause, which
     *            will be replaced by the values from whereArgs. The values
     *            will be bound as Strings.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {

        return myDataBase.update(table, values, whereClause, whereArgs);

    }

    /**
     * Convenience method to delete specified entries from the table.
     *
     * @param table the table to delete
     * @param whereClause If null, all entries will be deleted
     * @param whereArgs values bound to the ?s in the where clause
     * @return The number of rows affected if a whereClause is passed in, 0
     *        otherwise. To remove all rows and get a count pass "1" as the
     *        whereClause.
     */
    public long delete (String table, String whereClause, String[] whereArgs) {

        // The framework returns an int row count, which is widened to long here.
        return myDataBase.delete(table, whereClause, whereArgs);

    }

    /**
     * Convenience method for inserting a row into the database.
     * @param table the table to insert the row into
     * @param values this map contains the initial column values for the
     *            row. The keys should be the column names and the values the
     *            column values
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(String table, ContentValues values) {

        return myDataBase.insert(table, null, values);

    }

}
