/*
 * Holds fixed search parameters and normalizes the query text at construction when the source is
 * the Quran.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

import java.io.Serializable;

public class AyahQueryDTO implements Serializable {
    private final String searchQuery;
    private final String searchSource;
    private final String searchMatch;
    private final Integer surahNumber;

    public AyahQueryDTO(String searchQuery, String searchSource, String searchMatch, Integer surahNumber) {
        // For the source "quran", in any letter case, three specific characters in the query
        // become two others; a null source keeps the query as given, while a null query with that
        // source throws NullPointerException.
        this.searchQuery = "quran".equalsIgnoreCase(searchSource)
                ? searchQuery.replace("\u06cc", "\u064a").replace("\u06c1", "\u0647").replace("\u06be", "\u0647")
                : searchQuery;

        this.searchSource = searchSource;
        this.searchMatch = searchMatch;
        this.surahNumber = surahNumber;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public String getSearchSource() {
        return searchSource;
    }

    public String getSearchMatch() {
        return searchMatch;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }
}
