/*
 * A mutable bean for one parah row; every field is boxed and stays null until its setter is
 * called.
 */
package com.alvifen.quranemajeedapp.org.qlf.models;

/**
 * One row of the parah table: number, Arabic and English names and the ayah count.
 */
public class ParahInfo
{
    private Integer parahNumber;
    private String parahName;
    private String nameEnglish;
    /**
     * Unboxing this count before setAyahCount is called throws NullPointerException.
     */
    private Integer ayahCount;

    public Integer getParahNumber() { return parahNumber; }

    public void setParahNumber(Integer parahNumber) { this.parahNumber = parahNumber; }

    public String getParahName() { return parahName; }

    public void setParahName(String parahName) { this.parahName = parahName; }

    public String getNameEnglish() { return nameEnglish; }

    public void setNameEnglish(String nameEnglish) { this.nameEnglish = nameEnglish; }

    public Integer getAyahCount() { return ayahCount; }

    public void setAyahCount(Integer ayahCount) { this.ayahCount = ayahCount; }
}
