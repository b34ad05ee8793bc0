/*
 * A mutable bean filled through setters. AyahListActivity uses getNameEnglish for its toolbar
 * title and getAyahCount to bound scrolling and the go-to-ayah dialog.
 */
package com.alvifen.quranemajeedapp.org.qlf.models;

/**
 * One row of the surah table: number, ayah count, Arabic and English names and the type.
 */
public class SurahInfo
{
    private Integer surahNumber;
    /**
     * Boxed; AyahListActivity unboxes it in Math.min and as the dialog's max, so a null count
     * throws there.
     */
    private Integer ayahCount;
    private String nameArabic;
    private String nameEnglish;
    private String type;

    public Integer getSurahNumber() { return surahNumber; }

    public void setSurahNumber(Integer surahNumber) { this.surahNumber = surahNumber; }

    public Integer getAyahCount() { return ayahCount; }

    public void setAyahCount(Integer ayahCount) { this.ayahCount = ayahCount; }

    public String getNameArabic() { return nameArabic; }

    public void setNameArabic(String nameArabic) { this.nameArabic = nameArabic; }

    public String getNameEnglish() { return nameEnglish; }

    public void setNameEnglish(String nameEnglish) { this.nameEnglish = nameEnglish; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
