/*
 * Provides the collections SQLite database by copying a bundled asset file named collections into
 * the app's database directory on first use, then opening that file read-write directly. Callers
 * must call createDataBase and then openDataBase before the query, insert, update or delete
 * wrappers, because those all use the directly opened handle, which is null until then. The
 * SQLiteOpenHelper side is used only to create and locate the file, so onCreate and onUpgrade do
 * nothing.
 */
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
 * For creating a connection to collections database
 */

class CollectionsDatabaseHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "collections";

    private SQLiteDatabase myDataBase;
    private final Context myContext;
    private final String DB_PATH;

    CollectionsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
        // Database directory with a trailing slash, so DB_PATH + DB_NAME is the full path used
        // both for the existence check and for opening.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    void createDataBase() throws IOException{
        boolean dbExist = checkDataBase();

        if(!dbExist){
            // Opening through the helper first creates the database directory and an empty file,
            // which the copy then overwrites.
            this.getReadableDatabase();

            try {
                copyDataBase();
            }
            catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * The database counts as present only if it opens read-only; a missing or unreadable file
     * raises SQLiteException, which is ignored and yields false.
     */
    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try{
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch(SQLiteException e){
        }

        if(checkDB != null){
            checkDB.close();
        }

        return checkDB != null;
    }

    private void copyDataBase() throws IOException {

        // Both streams are closed when the copy ends, whether or not it failed.
        try (InputStream myInput = myContext.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(getDatabaseFilePath())) {

            byte[] buffer = new byte[8192];
            int length;

            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    /**
     * Gets the path SQLiteOpenHelper uses for this database and closes that connection before the
     * file is overwritten.
     */
    private String getDatabaseFilePath() {
        SQLiteDatabase db = getReadableDatabase();
        String path = db.getPath();

        db.close();

        return path;
    }

    void openDataBase() throws SQLException{
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if(myDataBase != null)
            myDataBase.close();

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    Cursor query(String tableName, String selection) {
        return myDataBase.query(tableName, null, selection, null, null, null, null);
    }

    Cursor query(String tableName, String selection, String orderBy) {
        return myDataBase.query(tableName, null, selection, null, null, null, orderBy);
    }

    Cursor rawQuery(String statement) {
        return myDataBase.rawQuery(statement, null);
    }

    public int update(String tableName, ContentValues contentValues, String where, String[] args) {
        return myDataBase.update(tableName, contentValues, where, args);
    }

    public long insert(String tableName, ContentValues contentValues) {
        return myDataBase.insert(tableName, null, contentValues);
    }

    public long delete(String tableName, String where, String[] args) {
        return myDataBase.delete(tableName, where, args);
    }
}
