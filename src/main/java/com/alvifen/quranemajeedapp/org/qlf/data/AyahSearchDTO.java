/*
 * Mutable holder for one ayah search result, whose text and surah-name getters never return null
 * and strip digits from the text.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

public class AyahSearchDTO {
    private Integer surahNumber;
    private Integer ayahNumber;
    private String text;
    private String textWithAraab;
    private String surahName;

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(Integer surahNumber) {
        this.surahNumber = surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(Integer ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    /**
     * Cleans the text on each read and leaves the stored text unchanged: every digit is removed
     * first, then the empty brackets, so "(12) word" becomes "() word" and then " word". A null
     * text reads as an empty string.
     */
    public String getText() {
        String text = this.text;
        if(text != null) {
            text = text.replaceAll(("\\d"), "");
            // Removing the digits leaves empty brackets behind, so strip them too
            text= text.replace("()", "").replace("( )", "");

            return text;
        }
        else {
            return "";
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextWithAraab() {
        return textWithAraab;
    }

    public void setTextWithAraab(String textWithAraab) {
        this.textWithAraab = textWithAraab;
    }

    public String getSurahName() {
        // A null name is returned as an empty string.
        return surahName == null ? "": surahName;
    }

    public void setSurahName(String surahName) {
        this.surahName = surahName;
    }
}
