/*
 * Immutable pair of surah and ayah numbers for a bookmarked location; both are fixed at
 * construction and may hold null.
 */
package com.alvifen.quranemajeedapp.org.qlf.models;

public class AyahBookmark
{
    private final Integer surahNumber;
    private final Integer ayahNumber;

    public AyahBookmark(Integer surahNumber, Integer ayahNumber)
    {
        this.surahNumber = surahNumber;
        this.ayahNumber = ayahNumber;
    }

    public Integer getSurahNumber() { return surahNumber; }

    public Integer getAyahNumber() { return ayahNumber; }
}
