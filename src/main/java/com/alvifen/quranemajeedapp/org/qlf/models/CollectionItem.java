/*
 * Mutable bean for one saved collection entry, which its creator fills in field by field. It has
 * slots for a Quran location (surah, ayah, ruku, parah and two location values), a hadith
 * reference and seerah, azkaar and fiqh chapter ids. It also holds a type code, a label, comments
 * and a display label. Primitive fields read 0 until they are set, while id and the strings start
 * as null.
 */
package com.alvifen.quranemajeedapp.org.qlf.models;

public class CollectionItem
{
    /**
     * Boxed, so it stays null until the item is given an id.
     */
    private Integer id;
    private String collectionName;
    /**
     * A plain int whose values are defined by the code that sets and reads it.
     */
    private int type;
    private int surahNumber;
    private int ayahNumber;
    private int RukuNumber;
    private int parahNumber;
    private int parahLocation;
    private int surahLocation;
    private int hadithBookId;
    private int hadithNumber;
    private int seerahChapterId;
    private int azkaarChapterId;
    private int fiqhChapterId;
    /**
     * Only label is null-guarded when read; getComments, getHadithBookName, getDisplayLabel and
     * getCollectionName can return null.
     */
    private String label;
    private String hadithBookName;
    private String comments;
    private String displayLabel;

    public Integer getId() { return id; }

    public void setId(Integer id) { this.id = id; }

    public String getCollectionName() { return collectionName; }

    public void setCollectionName(String collectionName) { this.collectionName = collectionName; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getSurahNumber() { return surahNumber; }

    public void setSurahNumber(int surahNumber) { this.surahNumber = surahNumber; }

    public int getAyahNumber() { return ayahNumber; }

    public void setAyahNumber(int ayahNumber) { this.ayahNumber = ayahNumber; }

    public int getParahLocation() { return parahLocation; }

    public void setParahLocation(int parah_location) { this.parahLocation = parah_location; }

    public int getSurahLocation() { return surahLocation; }

    public void setSurahLocation(int surah_location) { this.surahLocation = surah_location; }

    public int getRukuNumber() { return RukuNumber; }

    /**
     * Writes the capitalised RukuNumber field; the parameter name differs from it only in case.
     */
    public void setRukuNumber(int rukuNumber) { RukuNumber = rukuNumber; }

    public int getHadithBookId() { return hadithBookId; }

    public void setHadithBookId(int hadithBookId) { this.hadithBookId = hadithBookId; }

    public int getHadithNumber() { return hadithNumber; }

    public void setHadithNumber(int hadithNumber) { this.hadithNumber = hadithNumber; }

    public int getSeerahChapterId() { return seerahChapterId; }

    public void setSeerahChapterId(int seerahChapterId) { this.seerahChapterId = seerahChapterId; }

    public int getAzkaarChapterId() { return azkaarChapterId; }

    public void setAzkaarChapterId(int azkaarChapterId) { this.azkaarChapterId = azkaarChapterId; }

    public int getFiqhChapterId() { return fiqhChapterId; }

    public void setFiqhChapterId(int fiqhChapterId) { this.fiqhChapterId = fiqhChapterId; }

    public String getLabel() { return label == null ? "" : label; }

    public void setLabel(String label) { this.label = label; }

    public String getComments() { return comments; }

    public void setComments(String comments) { this.comments = comments; }

    public int getParahNumber() { return parahNumber; }

    public void setParahNumber(int parahNumber) { this.parahNumber = parahNumber; }

    public String getHadithBookName() { return hadithBookName; }

    public void setHadithBookName(String hadithBookName) { this.hadithBookName = hadithBookName; }

    public String getDisplayLabel () { return displayLabel; }

    public void setDisplayLabel(String displayLabel) { this.displayLabel = displayLabel; }
}
