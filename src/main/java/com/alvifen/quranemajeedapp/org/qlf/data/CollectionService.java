/*
 * Reads and writes named collections and their items in a SQLite database held by
 * CollectionsDatabaseHelper. Each public method opens its own helper through
 * getCollectionsDatabaseHelper, runs one or two statements and closes the helper, so no connection
 * is kept between calls. Items point to their collection by name through the collection column,
 * and deleting a collection removes its items by that name first. Rows map to CollectionItem by
 * column position when read and by column name when written. Exceptions caught in the try blocks
 * are printed or swallowed and reported as false, null or an empty or partial list.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.alvifen.quranemajeedapp.org.qlf.models.Collection;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.utils.CollectionUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * For communicating with collections database
 */
public class CollectionService {

    /**
     * The name of a collection is read from the second column of the collection table.
     */
    private static final String COLLECTIONS_DB_TABLE = "collection";
    private static final String COLLECTION_ITEM_DB_TABLE = "collectionitem";

    /**
     * Builds a helper on the application context, copies the bundled database file into place if
     * it does not yet exist, and opens it read-write; callers must close the returned helper. An
     * IOException is rethrown as Error, which the catch (Exception) blocks in this class do not
     * catch.
     */
    private CollectionsDatabaseHelper getCollectionsDatabaseHelper(Context context) throws SQLException {
        CollectionsDatabaseHelper dbHelper = new CollectionsDatabaseHelper(context.getApplicationContext());

        try {
            dbHelper.createDataBase();
        }
        catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        dbHelper.openDataBase();

        return dbHelper;
    }

    /**
     * Create collection
     * @param name Name of collection
     * @return success
     */
    public boolean createCollection(Context context, String name) {

        boolean success;

        try {

            // Null or blank names, and names containing a blocked lowercase word, are refused
            // before any database work; see isForbiddenName.
            if (isForbiddenName(name)) {
                return false;
            }
            else {
                //Make sure the name is not already created
                Collection collection = getCollectionByName(context, name.trim());

                if (collection != null) {
                    //There's already one with the same name, no point creating another one
                    return false;
                } else {
                    //Not created yet, so go ahead and create

                    CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context);

                    ContentValues contentValues = new ContentValues();

                    // The stored name is trimmed, as is the name that the duplicate check above
                    // looks up.
                    contentValues.put("name", name.trim());

                    // insert returns the new row id, or -1 when the insert fails, so only a
                    // positive id counts as success.
                    long newId = dbHelper.insert(COLLECTIONS_DB_TABLE, contentValues);
                    dbHelper.close();

                    success = newId > 0;
                }
            }

        }
        catch (Exception e) {
            // Any exception from the lookup or the insert is reported as false rather than thrown.
            success = false;
        }

        return success;
    }

    /**
     * Deletes a collection and its items by the exact name given, which is not trimmed here as it
     * is in createCollection. Items are removed first, so they go even when no collection row
     * matches; the result is true only when at least one collection row was deleted.
     */
    public boolean deleteCollection(Context context, String name) {

        CollectionsDatabaseHelper dbHelper = null;
        try {
            if (isForbiddenName(name)) {
                return false;
            }

            dbHelper = getCollectionsDatabaseHelper(context);

            //Delete collection items
            dbHelper.delete(COLLECTION_ITEM_DB_TABLE, "collection = ?", new String[]{name});

            //Delete the collection
            long newId = dbHelper.delete(COLLECTIONS_DB_TABLE, "name = ?", new String[]{name});

            return newId > 0;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike; dbHelper is still null when the name was refused
            // before opening.
            if (dbHelper != null) dbHelper.close();
        }

    }

    /**
     * Returns the items of one collection sorted by type, then surah, ayah, parah, ruku, hadith
     * book and hadith number, and finally id. An empty name gives an empty list without touching
     * the database.
     */
    public List<CollectionItem> getCollectionItems(Context context, String collectionName) {

        if (TextUtil.isEmpty(collectionName)) {
            return new ArrayList<>();
        }

        CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context);
        // sqlEscapeString quotes the name and doubles any apostrophe, so the name it's becomes
        // 'it''s' in the selection.
        Cursor cursor = dbHelper.query(COLLECTION_ITEM_DB_TABLE, "collection = " + DatabaseUtils.sqlEscapeString(collectionName), "type, surahnumber, ayahnumber, parahnumber, rukunumber, hadithbookid, hadithnumber, id ASC");

        List<CollectionItem> collectionItems = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    CollectionItem collectionItem = new CollectionItem();

                    setCollectionItemValues(cursor, collectionItem);

                    // The label is built from fields that setCollectionItemValues has just filled,
                    // so it must come after that call.
                    collectionItem.setDisplayLabel(CollectionUtil.getFormattedCollectionItemName(collectionItem));
                    collectionItems.add(collectionItem);

                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // An error during iteration is printed, and the items read so far are still returned.
            e.printStackTrace();
        }
        finally {
            cursor.close();
            dbHelper.close();
        }

        return collectionItems;

    }

    /**
     * Maps one row by column position, so it relies on the collectionitem table keeping this exact
     * column order, from id at 0 to comments at 16. The queries that feed it select every column,
     * either by passing no column list or through SELECT *.
     */
    private void setCollectionItemValues(Cursor cursor, CollectionItem collectionItem) {

        collectionItem.setId(cursor.getInt(0));
        collectionItem.setCollectionName(cursor.getString(1));
        collectionItem.setType(cursor.getShort(2));
        collectionItem.setSurahNumber(cursor.getInt(3));
        collectionItem.setAyahNumber(cursor.getInt(4));
        collectionItem.setParahNumber(cursor.getInt(5));
        collectionItem.setParahLocation(cursor.getInt(6));
        collectionItem.setSurahLocation(cursor.getInt(7));
        collectionItem.setRukuNumber(cursor.getInt(8));
        collectionItem.setHadithBookId(cursor.getInt(9));
        collectionItem.setHadithBookName(cursor.getString(10));
        collectionItem.setHadithNumber(cursor.getInt(11));
        collectionItem.setSeerahChapterId(cursor.getInt(12));
        collectionItem.setAzkaarChapterId(cursor.getInt(13));
        collectionItem.setFiqhChapterId(cursor.getInt(14));
        collectionItem.setLabel(cursor.getString(15));
        collectionItem.setComments(cursor.getString(16));
    }

    /**
     * Looks up one item by id; the result is null when no row matches or reading fails.
     */
    public CollectionItem getCollectionItemById(Context context, int collectionId) {

        CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context);
        Cursor cursor = dbHelper.query(COLLECTION_ITEM_DB_TABLE, "id = '" + collectionId + "'", "id ASC");

        CollectionItem collectionItem = null;

        try {
            if (cursor.moveToFirst()) {
                collectionItem = new CollectionItem();

                setCollectionItemValues(cursor, collectionItem);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            cursor.close();
            dbHelper.close();
        }

        return collectionItem;
    }

    /**
     * Returns the item with the highest id, or null when there are no items.
     */
    public CollectionItem getLatestCollectionItem(Context context) {

        CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context);
        Cursor cursor = dbHelper.rawQuery("SELECT * FROM collectionitem ORDER BY id DESC LIMIT 1");

        CollectionItem collectionItem = null;

        try {
            if (cursor.moveToFirst()) {
                collectionItem = new CollectionItem();
                setCollectionItemValues(cursor, collectionItem);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            cursor.close();
            dbHelper.close();
        }

        return collectionItem;
    }

    /**
     * Builds the column values for both insert and update. id is left out, so an insert gets a new
     * id from the database and an update keeps the row's id. These names differ in letter case
     * from the ORDER BY in getCollectionItems, and SQLite treats them as the same columns.
     */
    private ContentValues populateCollectionItemContentValues(CollectionItem collectionItem){

        ContentValues contentValues = new ContentValues();

        contentValues.put("collection", collectionItem.getCollectionName());
        contentValues.put("type", collectionItem.getType());
        contentValues.put("surahNumber", collectionItem.getSurahNumber());
        contentValues.put("ayahNumber", collectionItem.getAyahNumber());
        contentValues.put("parahNumber", collectionItem.getParahNumber());
        contentValues.put("parahLocation", collectionItem.getParahLocation());
        contentValues.put("surahLocation", collectionItem.getSurahLocation());
        contentValues.put("rukuNumber", collectionItem.getRukuNumber());
        contentValues.put("hadithBookId", collectionItem.getHadithBookId());
        contentValues.put("hadithBookName", collectionItem.getHadithBookName());
        contentValues.put("hadithNumber", collectionItem.getHadithNumber());
        contentValues.put("seerahChapterId", collectionItem.getSeerahChapterId());
        contentValues.put("azkaarChapterId", collectionItem.getAzkaarChapterId());
        contentValues.put("fiqhChapterId", collectionItem.getFiqhChapterId());
        contentValues.put("label", collectionItem.getLabel());
        contentValues.put("comments", collectionItem.getComments());

        return contentValues;

    }

    /**
     * Get collection by name
     * @return the collection if one exists
     */
    public Collection getCollectionByName(Context context, String name) {

        // Refused names return null without opening the database; any other name must match
        // exactly, because it is not trimmed here.
        if (isForbiddenName(name)) {
            return null;
        } else {

            CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context);
            Cursor cursor = dbHelper.query(COLLECTIONS_DB_TABLE, "name = " + DatabaseUtils.sqlEscapeString(name));

            try {
                if (cursor.moveToFirst()) {
                    // Only the first matching row is used, and the Collection is built from the
                    // name in its second column.
                    return new Collection(cursor.getString(1));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
                dbHelper.close();
            }
        }

        return null;
    }

    /**
     * Returns one Collection per row of the collection table, in whatever order the query yields
     * them since no ORDER BY is given; an empty table gives an empty list.
     */
    public List<Collection> getAllCollections(Context context) {

        CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context);
        Cursor cursor = dbHelper.query(COLLECTIONS_DB_TABLE, null);

        List<Collection> collections = new ArrayList<>();

        try {

            if (cursor.moveToFirst()) {
                do {
                    Collection collection = new Collection(cursor.getString(1));
                    collections.add(collection);
                } while (cursor.moveToNext());
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            cursor.close();
            dbHelper.close();
        }

        return collections;
    }

    /**
     * Get all collection options
     */
    public List<String> getAllCollectionOptions(Context context) {

        // Reads the same rows in the same order as getAllCollections but returns only the name
        // strings.
        CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context);
        Cursor cursor = dbHelper.query(COLLECTIONS_DB_TABLE, null);

        List<String> collections = new ArrayList<>();

        try {

            if (cursor.moveToFirst()) {
                do {
                    collections.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            cursor.close();
            dbHelper.close();
        }

        return collections;
    }

    /**
     * Deletes one item by id; try-with-resources closes the helper, and the result is true only
     * when a row was removed.
     */
    public boolean deleteCollectionItem(Context context, int itemId){
        try (CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context)) {

            //Delete the collection item
            long newId = dbHelper.delete(COLLECTION_ITEM_DB_TABLE, "id = " + itemId, null);

            return newId > 0;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Refuses null, empty or all-whitespace names, and names containing the lowercase words drop,
     * alter or delete. The check is case-sensitive and also matches inside words, so "backdrop" is
     * refused while "Drop zone" is not.
     */
    private boolean isForbiddenName(String name) {
        if (name == null) {
            return true;
        }
        else {

            String collectionName = name.trim();

            //check for empty or deletion
            return (collectionName.equalsIgnoreCase("") || collectionName.contains("drop") || collectionName.contains("alter") || collectionName.contains("delete"));
        }
    }

    /**
     * Inserts a new item row from the item's fields and reports success when the database returned
     * a positive row id.
     */
    public boolean createCollectionItem(Context context, CollectionItem collectionItem) {

        try (CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context)) {

            ContentValues contentValues = populateCollectionItemContentValues(collectionItem);

            long newId = dbHelper.insert(COLLECTION_ITEM_DB_TABLE, contentValues);

            return newId > 0;

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites every stored column of the row whose id equals the item's id; the result is true
     * only when a row was matched, so an unknown id gives false.
     */
    public boolean updateCollectionItem(Context context, CollectionItem collectionItem){

        try (CollectionsDatabaseHelper dbHelper = getCollectionsDatabaseHelper(context)) {

            ContentValues contentValues = populateCollectionItemContentValues(collectionItem);

            long updatedId = dbHelper.update(COLLECTION_ITEM_DB_TABLE, contentValues, "id = " + collectionItem.getId(), null);

            return updatedId > 0;

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
