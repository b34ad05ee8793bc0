package com.alvifen.quranemajeedapp.org.qlf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.alvifen.quranemajeedapp.org.qlf.models.Note;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provide all functionality for notes crud operation.
 */
public class NotesTextService {

	/**
	 * Notes saved with an empty category are stored under this one, and deleteCategory never
	 * removes it.
	 */
	public static final String DEFAULT_CATEGORY = "قرآن";

	/**
	 * The marked words are kept in the column named col1.
	 */
	private static final String AYAH_MARKED_WORDS_COLUMN = "col1";

	private static final String NOTES_DB_TABLE = "notes";

	private static final String CATEGORY_DB_TABLE="category";

	/**
	 * Return the Note helper
	 * @param context
	 * @throws android.database.SQLException
	 * @return returns NotesDatabaseHelper
	 */
	private NotesDatabaseHelper getNotesDatabaseHelper(Context context) throws SQLException {

 		// Every call builds a new helper and opens a new connection. Callers close it when they
 		// are done.
 		NotesDatabaseHelper dbHelper = new NotesDatabaseHelper(context.getApplicationContext());
		 
		try {

 			dbHelper.createDataBase();

 		} catch (IOException ioe) {

 			// Only an IOException thrown by createDataBase itself reaches this; a failed copy
 			// already throws its own Error.
 			throw new Error("Unable to create database");

 		}

 		dbHelper.openDataBase();

 		return dbHelper;

	}

	/**
	 * Provide Full Note depending on surahNumber And ayahNumber
	 * @param context
	 * @param surahNumber, hold surah number as Integer
	 * @param ayahNumber, hold ayah number as Integer
	 * @return Note by surahNumber and ayahNumber
	 */
	public Note getCompleteNote(Context context, Integer surahNumber, Integer ayahNumber) {

		NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context);

		// The Integers are joined into the SQL text; a null becomes "= null", which matches no
		// row.
		String condition = "surahnumber = " + surahNumber + " AND ayahnumber = " + ayahNumber;

		Cursor mCursor = notesDbHelper.query(NOTES_DB_TABLE, condition);

		try {

			if (mCursor.moveToFirst()) {

				// These column indexes rely on the table's order: 1 surah, 2 ayah, 3 note, 4
				// heading, 5 surah name, 6 category, 7 marked words. Only the first matching row
				// is read.
				String note = mCursor.getString(3);
				String heading = mCursor.getString(4);
				String surahName = mCursor.getString(5);
				String category = mCursor.getString(6);
				String markedWords = mCursor.getString(7);

				Note ayahNote = new Note(surahNumber,  ayahNumber, note, heading, surahName, category, markedWords);

				return ayahNote;

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			mCursor.close();
			notesDbHelper.close();
		}

		// Returns null when no row matches or reading the row fails.
		return null;
	}

	/**
	 * Return Note for provided surah number and ayah number
	 * @param context
	 * @param surahNumber, holds surah number
	 * @param ayahNumber, holds ayah number
	 * @return return Note object for given surah Number and ayah number
	 */
	public Note getNote(Context context, Integer surahNumber, Integer ayahNumber) {

		NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context);

		// Rows kept only for their marked words have a null notes value, so this excludes them.
		// The marked words are not read here.
		String condition = "notes is not null AND surahnumber = " + surahNumber + " AND ayahnumber = " + ayahNumber;

		Cursor mCursor = notesDbHelper.query(NOTES_DB_TABLE, condition);

		try {

			if (mCursor.moveToFirst()) {

				String note = mCursor.getString(3);
				String heading = mCursor.getString(4);
				String surahName = mCursor.getString(5);
				String category = mCursor.getString(6);

				Note ayahNote = new Note(surahNumber,  ayahNumber, note, heading, surahName, category);

				return ayahNote;

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			mCursor.close();
			notesDbHelper.close();
		}

		return null;
	}

	/**
	 * Return all Note for a particular category
	 * @param category, holds name of category
	 * @param context
	 * @return return all Note objects for an particular category
	 */
	private List<Note> getNotesByCategoryOrSurahNumber(Context context, String category) {

		// A null surah number makes the public overload filter by category.
		return getNotesByCategoryOrSurahNumber(context, category, null);
	}

	/**
	 * return list of Notes by category Or surah number.
	 * @param context
	 * @param category name
	 * @param surahNumber
	 * @return List of Notes
	 */
	public List<Note> getNotesByCategoryOrSurahNumber(Context context, String category, Integer surahNumber) {

		// With neither filter given, an empty list is returned and the database is never opened.
		if(category == null && surahNumber == null){

			return new ArrayList<Note>();
		}

		NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context);

		String condition;

		// When both are given, the surah number wins and the category is ignored.
		if(surahNumber != null){

			condition = "notes is not null AND surahnumber = " + surahNumber;
		} else {

			condition = "notes is not null AND category = " + DatabaseUtils.sqlEscapeString(category);
		}

		// Sorted by surah, then by ayah, both ascending.
		Cursor mCursor = notesDbHelper.query(NOTES_DB_TABLE, condition, "surahnumber, ayahnumber ASC");

		List<Note> notes = new ArrayList<Note>();

		try {

			if (mCursor.moveToFirst()) {

				do{

					Integer surah = mCursor.getInt(1);
					Integer ayah = mCursor.getInt(2);
					String note = mCursor.getString(3);
					String heading = mCursor.getString(4);
					String surahName = mCursor.getString(5);
					// The category parameter is overwritten with each row's own value.
					category = mCursor.getString(6);
					String markedWords = mCursor.getString(7);

					Note ayahNote = new Note(surah,  ayah, note, heading, surahName, category, markedWords);

					notes.add(ayahNote);

				}
				while (mCursor.moveToNext());

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			mCursor.close();
			notesDbHelper.close();

		}

		return notes;
	}

	/**
	 * This method, create Note for Surah And Ayah Number
	 * @param aContext
	 * @param noteObj which contains surahNumber And Ayah Number
	 * @return True if Note was created successfully, false otherwise.
	 */
	public boolean createNote(Context aContext, Note noteObj) {

		try (NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(aContext)) {

			long rowId = notesDbHelper.insert(NOTES_DB_TABLE, populateNoteContentValues(noteObj));

			// insert returns -1 on failure, so any rowId that is not positive counts as failure.
			return (rowId > 0);

		} catch (Exception e) {

			e.printStackTrace();

			return false;
		}

	}

	/**
	 * Update Note by surahNumber And Ayah Number, by passing required parameters using "noteObj".
	 * @param context
	 * @param noteObj , which contains attributes needed
	 * @return true, unless an error occurred
	 */
	public boolean updateNote(Context context, Note noteObj) {

		try (NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context)) {

			// Every row with this surah and ayah is updated. The row count is not checked, so true
			// is returned even when no row matched.
			notesDbHelper.update(NOTES_DB_TABLE, populateNoteContentValues(noteObj), getSurahAndAyahCondition(noteObj.getSurahNumber(), noteObj.getAyahNumber()), null);

			return true;

		} catch (Exception e) {

			e.printStackTrace();

			return false;
		}
	}

	/**
	 * Populate Note ContentValues
	 * @param noteObj Which contains surahNumber, ayahNumber, note and category, suraName and markedWords
	 * @return return populated contentValues object
	 */
	private ContentValues populateNoteContentValues(Note noteObj){

		ContentValues values = new ContentValues();
		values.put("surahnumber", noteObj.getSurahNumber());
		values.put("ayahnumber", noteObj.getAyahNumber());
		values.put("notes", noteObj.getNote());
		values.put("heading", noteObj.getHeading());
		values.put("surahname", noteObj.getSurahName());
		// An empty category is stored as DEFAULT_CATEGORY.
		values.put("category", TextUtil.isEmpty(noteObj.getCategory()) ? DEFAULT_CATEGORY : noteObj.getCategory());
		values.put(AYAH_MARKED_WORDS_COLUMN, noteObj.getMarkedWords());

		return values;
	}

	/**
	 * This method creates category
	 * @param context
	 * @param categoryName, The name of category user wants to create.
	 * @return true if category created successfully, false otherwise.
	 */
	public boolean createCategory(Context context, String categoryName) {

		try (NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context)) {

			ContentValues values = new ContentValues();
			values.put("name", categoryName);

			// The insert result is ignored, so this returns true even when insert reports -1.
			notesDbHelper.insert(CATEGORY_DB_TABLE, values);

			return true;

		} catch (Exception e) {

			e.printStackTrace();

			return false;
		}
	}

	/**
	 * This method delete the Note belong to a particular surahNumber and ayahNumber.
	 * @param context
	 * @param surahNumber
	 * @param ayahNumber
	 * @return true if deleted successfully, false otherwise
	 */
	public boolean deleteNote(Context context, Integer surahNumber, Integer ayahNumber){

		try{
			
			// null means there is no row for this ayah at all, so there is nothing to delete.
			Note noteObj = getCompleteNote(context, surahNumber, ayahNumber);

			if(noteObj == null){

				return false;
			}

			// When marked words exist, the row is kept with its text fields cleared so the marks
			// survive. getNote and the category listing then skip it because notes is null.
			if(!TextUtil.isEmpty(noteObj.getMarkedWords())){

				noteObj.setNote(null);
				noteObj.setHeading(null);
				noteObj.setCategory(null);
				noteObj.setSurahName(null);

				updateNote(context, noteObj);

				return true;
				
			} else {

				return deleteNote(context, noteObj);
			}

		}catch(Exception ex){

			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * delete particular Note object
	 * @param context
	 * @param noteObj, Which contains surahNumber, ayahNumber
	 * @return true if deleted successfully, false otherwise
	 */
	private boolean deleteNote(Context context, Note noteObj){

		try (NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context)) {

			// The category is read before the row is deleted so the check below can test whether
			// it has become empty.
			String category = noteObj.getCategory();

			notesDbHelper.delete(NOTES_DB_TABLE, getSurahAndAyahCondition(noteObj.getSurahNumber(), noteObj.getAyahNumber()), null);

			List<Note> notes = getNotesByCategoryOrSurahNumber(context, category);

			// A category is removed once it has no notes left, but the default category is always
			// kept.
			if((notes == null || notes.size() == 0) && !DEFAULT_CATEGORY.equals(category)){

				deleteCategory(context, category);
			}

			return true;

		}catch(Exception ex){

			ex.printStackTrace();
		}

		return false;
	}


	/**
	 * Return the "condition" String which contains surahNumber and ayahNumber in following format
	 * surahnumber = surahNumber AND ayahnumber = ayahNumber
	 * e.g.
	 * surahnumber = 2 AND ayahnumber = 20
	 * @param surahNumber, holds surah number as an Integer.
	 * @param ayahNumber, holds the ayah number as an Integer.
	 * @return return condition String with surahNumber and ayahNumber
	 */
	private String getSurahAndAyahCondition(Integer surahNumber, Integer ayahNumber){
		
		return "surahnumber = " + surahNumber + " AND ayahnumber = " + ayahNumber;
	}
	
	/*Category Operations*/

	/**
	 * Return all Categories
	 * @param context
	 * @return return all categories name as an ArrayList of String, if no category exist return empty list.
	 */
	public List<String> getCategoriesList(Context context) {


		NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context);

		// A null condition returns every category. Column 1 holds the name.
		Cursor mCursor = notesDbHelper.query(CATEGORY_DB_TABLE, null);

		List<String> categories = new ArrayList<String>();

		try {

			if (mCursor.moveToFirst()) {

				do{

					categories.add(mCursor.getString(1));
				}
				while (mCursor.moveToNext());

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			mCursor.close();
			notesDbHelper.close();

		}

		return categories;
	}

	/**
	 * Return all Categories by surah number
	 * @param context
	 * @param surahNumber
	 * @return return all categories name as an ArrayList of String, if no category exist return empty list.
	 */
	public List<String> getCategoriesListBySurah(Context context, Integer surahNumber) {

		if(surahNumber == null){

			return getCategoriesList(context);
		}

		NotesDatabaseHelper notesDbHelper = getNotesDatabaseHelper(context);

		// The join returns one row for each note, so a category appears once for every note it has
		// in this surah.
		String sql = "Select a.* from category a INNER JOIN notes b ON a.name = b.category AND b.surahnumber = " + surahNumber;

		Cursor mCursor = notesDbHelper.rawQuery(sql);

		List<String> categories = new ArrayList<String>();

		try {

			if (mCursor.moveToFirst()) {

				do{

					categories.add(mCursor.getString(1));
				}
				while (mCursor.moveToNext());

			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			mCursor.close();
			notesDbHelper.close();

		}

		return categories;
	}

	/**
	 * Delete the category from Database with the given name
	 * @param context
	 * @param name The name of category user wants to delete.
	 * @return true if category deleted successfully, false otherwise.
	 */
	public boolean deleteCategory(Context context, String name) {

		NotesDatabaseHelper notesDbHelper = null;
		try {

			// Names containing the lowercase words drop, alter or delete are refused.
			if(name == null || name.contains("drop") || name.contains("alter") || name.contains("delete")){

				return false;
			}

			if(DEFAULT_CATEGORY.equals(name)){

				return false;
			}

			notesDbHelper = getNotesDatabaseHelper(context);

			// The notes are moved to the default category before the category row is deleted, so
			// none is left pointing at a missing category.
			List<Note> notes = getNotesByCategoryOrSurahNumber(context, name);

			for(Note note : notes){

				note.setCategory(DEFAULT_CATEGORY);
				updateNote(context, note);
			}

			// Only this delete trims the name; the note lookup above uses it as given. Returns
			// true only when a row was actually removed.
			return notesDbHelper.delete(CATEGORY_DB_TABLE, "name = " + DatabaseUtils.sqlEscapeString(name.trim()), null) > 0;

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (notesDbHelper != null) notesDbHelper.close();

		}

		return false;
	}
}
