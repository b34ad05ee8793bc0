/*
 * Keeps ayah bookmarks in one preference string where each entry is "{surah:ayah}" followed by
 * "#", for example "{2:255}#{1:1}#". createBookmark appends an entry once checkBookmarkExist finds
 * no equal entry. deleteBookmark removes an entry by plain text replacement. getBookmarkList
 * parses the string back into AyahBookmark objects ordered by surah.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.Context;
import android.widget.Toast;

import com.alvifen.quranemajeedapp.org.qlf.models.AyahBookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AyahBookmarkUtil {

    public static boolean isAyahBookmarksEmpty(Context context) {
        // The store is empty after deleteAllBookmark, or before any bookmark is created.
        return TextUtil.isEmpty(PreferenceUtil.getAyahBookmarks(context));
    }

    public static void deleteAllBookmark(Context context) {
        PreferenceUtil.setAyahBookmarks(context, "");
    }

    public static List<AyahBookmark> getBookmarkList(Context context) {
        try {
            // String.split drops trailing empty strings, so the final "#" adds no extra element:
            // "{2:255}#{1:1}#" gives two entries.
            String[] bookmarkArr =
                PreferenceUtil.getAyahBookmarks(context).split("#");

            List<AyahBookmark> bookmarkList = new ArrayList<>();
            for (String bookmark : bookmarkArr) {
                // Example: "{2:255}" becomes "2:255", which parses as surah 2 and ayah 255.
                String surahAyah = bookmark.replace("{", "").replace("}", "");
                bookmarkList.add(new AyahBookmark(Integer.parseInt(surahAyah.split(":")[0]),
                    Integer.parseInt(surahAyah.split(":")[1])));
            }
            // Sorts by surah only. Collections.sort is stable, so bookmarks in the same surah keep
            // the order they were stored in.
            Collections.sort(bookmarkList,
                (AyahBookmark lhs, AyahBookmark rhs) -> lhs.getSurahNumber() - rhs.getSurahNumber());

            return bookmarkList;
        } catch (Exception ex) {
            // An empty store splits into one empty string whose parse throws, so it lands here
            // too. A single malformed entry also makes the whole list empty rather than partial.
            return new ArrayList<>();
        }
    }

    public static void deleteBookmark(Context context, String bookmarkName) {
        try {
            // bookmarkName must be given without braces, for example "2:255". If no matching
            // "{...}#" is found, the stored string is written back unchanged.
            PreferenceUtil.setAyahBookmarks(context,
                PreferenceUtil.getAyahBookmarks(context).replace("{" + bookmarkName + "}" + "#", ""));
        } catch (Exception ignored) {
        }
    }

    public static void createBookmark(Context context, Integer surahNumber, Integer ayahNumber) {
        String bookmarkName = "{" + surahNumber + ":" + ayahNumber + "}";
        String bookmarksListStr = PreferenceUtil.getAyahBookmarks(context);

        // A duplicate gets its toast from checkBookmarkExist, so nothing is stored and no success
        // toast is shown.
        if (checkBookmarkExist(context, bookmarkName, bookmarksListStr)) {
            return;
        }
        PreferenceUtil.setAyahBookmarks(context, bookmarksListStr + bookmarkName + "#");
        Toast.makeText(context, "Bookmark created", Toast.LENGTH_SHORT).show();
    }

    private static boolean checkBookmarkExist(Context context, String bookmarkName, String listStr) {
        // Entries from the split still carry their braces, which is why the caller passes the
        // braced name to compare against.
        String[] bookmarkList = listStr.split("#");
        for (String bookmark : bookmarkList) {
            if (bookmark.equals(bookmarkName)) {
                Toast.makeText(context, "Bookmark already exist", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }
}
