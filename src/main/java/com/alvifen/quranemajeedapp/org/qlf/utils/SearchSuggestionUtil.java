package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions live in one preference string where each term is wrapped in braces and followed by
 * "#", e.g. "{ab}#{cd}#".
 */
public class SearchSuggestionUtil {
    public static void setSuggestionFieldAdapter(Context context, AutoCompleteTextView editTextSearch, String[] strings) {
        //Check is Dark Theme is on or not and set the appropriate layout to dropdown autocomplete suggestion list
        int layout = Settings.Theme.isDarkTheme(context) ? R.layout.suggestion_dropdown_dark_background : android.R.layout.simple_dropdown_item_1line;

        ArrayAdapter<String> sAdapter = new ArrayAdapter<>(context, layout, strings);
        editTextSearch.setAdapter(sAdapter);
    }
    //get Ayah Search Suggestions in a string array
    public static String[] getAyahSearchSuggestionArray(Context context) {
        //return string array of suggestion list
        return SearchSuggestionUtil.getArray(PreferenceUtil.getAyahSearchSuggestion(context));
    }

    //get and save Ayah Search Suggestions to sharedpreferences
    public static void saveAyahSearchSuggestion(Context context, String newSearchTerm) {
        //get shared preferences stored string
        String suggestions = PreferenceUtil.getAyahSearchSuggestion(context);
        //prepare new search term to save
        String newSuggestion = "{"+SearchSuggestionUtil.filterSearchTerm(newSearchTerm)+"}";

        //check if it already exists then ignore it...
        if(SearchSuggestionUtil.checkExistingSuggestion(newSuggestion, suggestions))
            return;
        else {
            // Appends at the end with no limit on the number of entries. For example, "{ab}#" plus
            // "cd" becomes "{ab}#{cd}#".
            suggestions += newSuggestion + "#";
            PreferenceUtil.setAyahSearchSuggestion(context, suggestions);
        }
    }

    //filter searchterm from braces {}, and #
    private static String filterSearchTerm(String newSearchTerm) {
        // Strips the delimiter characters so a term cannot break the stored format. For example,
        // "a{b}#c" becomes "abc".
        return newSearchTerm.replace("{", "").replace("}", "").replace("#", "");
    }

    // check of searchstring already exists or not
    private static boolean checkExistingSuggestion(String newSearchStringWithBraces, String suggestions) {
        boolean found = false;
        String[] existing = suggestions.split("#");
        for(String s : existing){
            // Case-insensitive, so "Nur" is skipped when "{nur}" is already saved. Empty stored
            // text splits into one empty element, which never matches a braced term.
            if(s.equalsIgnoreCase(newSearchStringWithBraces)){
                found = true;
                break;
            }
        }
        return found;
    }

    //get suggestions string array from shared preference stored string value
    private static String[] getArray(String suggestions){
        try {
            // Empty stored text yields {""}, one empty entry, not an empty array.
            String[] temp = suggestions.split("#");
            List<String> tempList = new ArrayList<>();
            for(String s : temp){
                tempList.add(s.replace("{","").replace("}", ""));
            }
            return tempList.toArray(new String[tempList.size()]);
        }catch (Exception ex){
            // Callers get null instead of an array if anything here throws.
            return null;
        }
    }
}
