/*
 * Provides the main haqqani SQLite database in the same way as the collections helper: a bundled
 * asset file is copied into the app's database directory when it cannot be opened, then opened
 * read-write directly for queries. createDataBase and openDataBase must be called in that order
 * before query or rawQuery. Unlike the collections helper, it declares version 13 and copies the
 * asset again from onUpgrade when the stored version is older; deleteDatabase removes the file so
 * the next createDataBase copies it afresh.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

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

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older copy
     * the next time the helper opens the database.
     */
    private static final int databaseVersion = 13;
    private static final String databaseName="haqqani";

    private SQLiteDatabase database;
    private final Context context;
    private final String databasePath;

    DatabaseHelper(Context context) {
        super(context, databaseName, null,databaseVersion);
        this.context = context;
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();

        if(!dbExist){
            // Opening through the helper creates the directory and an empty file for the copy to
            // overwrite, and it may also run onUpgrade.
            this.getReadableDatabase();

            try {
                copyDataBase();
            }
            catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try{
            String myPath = databasePath + databaseName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch(SQLiteException e){
        }

        if(checkDB != null){
            checkDB.close();
        }

        // True only when the file opened read-only; an SQLiteException from a missing file is
        // ignored.
        return checkDB == null ? false : true;
    }

    // copies the database in assets folder to the app's database directory
    private void copyDataBase() throws IOException {

        // Both streams are closed when the copy ends, whether or not it failed.
        try (InputStream myInput = context.getAssets().open(databaseName);
             OutputStream myOutput = new FileOutputStream(getDatabaseFilePath())) {

            byte[] buffer = new byte[8192];
            int length;

            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    private String getDatabaseFilePath() {
        SQLiteDatabase db = getReadableDatabase();
        String path = db.getPath();

        db.close();

        return path;
    }

    void openDataBase() throws SQLException{
        String myPath = databasePath + databaseName;
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if(database != null)
            database.close();

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An IOException during this copy is printed, not rethrown.
        if(newVersion > oldVersion){
            //create new database from the file in assets folder
            try {
                copyDataBase();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes no selection arguments, so any values must already be written into the selection
     * string.
     */
    Cursor query(String table, String[] columns, String selection, String orderby) {
        return database.query(table, columns, selection, null, null, null, orderby);
    }

    Cursor rawQuery(String statement, String[] args) {
        return database.rawQuery(statement, args);
    }

    /**
     * Static, so it can run without a helper. It removes the database, so the next createDataBase
     * finds nothing and copies the asset again.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(databaseName);
    }
}
