/*
 * Serializable holder for one ayah's Arabic text, share text, translation, tafseer, word notes and
 * labels; getters format values as they are read. The rukuEnd and sajdaAyat flags feed both the
 * Arabic formatting and the marks appended to translations. The string getters, apart from the two
 * Arabic ones, return "" in place of null.
 */
package com.alvifen.quranemajeedapp.org.qlf.models;

import android.content.Context;

import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.io.Serializable;

public class Ayah implements Serializable
{
    private Integer surahNumber;
    private Integer ayahNumber;
    private String ayahText;
    private String ayahTextForShare;
    private String translation;
    private Boolean rukuEnd;
    private Boolean sajdaAyat;
    private String tafseer;
    private String ayahInfo;
    private String surahName;
    private String words;

    public Integer getAyahNumber() { return ayahNumber; }

    public void setAyahNumber(Integer ayahNumber) { this.ayahNumber = ayahNumber; }

    public Integer getSurahNumber() { return surahNumber; }

    public void setSurahNumber(Integer surahNumber) { this.surahNumber = surahNumber; }

    /**
     * The font is read from settings on every call, so the same ayah formats differently after the
     * user changes the font.
     */
    public String getAyahText(Context context) { return Settings.ArabicFont.getSelectedArabicFontEnum(context).formatAyah(ayahText, rukuEnd, sajdaAyat); }

    public void setAyahText(String ayahText) { this.ayahText = ayahText; }

    /**
     * Always formats with the PDMS enum, whatever font is selected.
     */
    public String getAyahTextForShare() { return Settings.ArabicFont.PDMS.formatForShare(ayahNumber, ayahTextForShare, rukuEnd, sajdaAyat); }

    public void setAyahTextForShare(String ayahTextForShare) { this.ayahTextForShare = ayahTextForShare; }

    public String getTranslation()
    {
        // Both flags are unboxed here, so they must be set first; for example, "T" with sajda true
        // and ruku false gives "T", four spaces and the sajda mark.
        return TextUtil.isEmpty(translation) ? "" : translation + (sajdaAyat ? "    \u06de" : "") + (rukuEnd ? "  \u060f" : "");
    }

    public void setTranslation(String translation) { this.translation = translation; }

    public String getSimpleTranslation()
    { return translation == null ? "" :  TextUtil.removeDigits(translation) + (rukuEnd ? "  \u060f" : ""); }

    public String getTafseer() { return tafseer == null ? "" : tafseer; }

    public void setTafseer(String tafseer) { this.tafseer = tafseer; }

    public String getWords()
    {
        // For example, "  a :  b " trims to "a :  b", loses the space before the colon to give "a:
        // b", and then collapses to "a: b".
        return words == null ? "" : words.trim().replace(" :", ":").replaceAll(" +", " ");
    }

    public void setWords(String words) { this.words = words; }

    public String getAyahInfo() { return ayahInfo == null ? "" : ayahInfo; }

    public void setAyahInfo(String ayahInfo) { this.ayahInfo = ayahInfo; }

    public String getSurahName() { return surahName == null ? "" : surahName; }

    public void setSurahName(String surahName) { this.surahName = surahName; }

    public void setRukuEnd(Boolean rukuEnd) { this.rukuEnd = rukuEnd; }

    public void setSajdaAyat(Boolean sajdaAyat) { this.sajdaAyat = sajdaAyat;}
}
