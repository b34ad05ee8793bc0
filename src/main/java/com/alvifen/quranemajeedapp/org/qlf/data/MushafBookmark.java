package com.alvifen.quranemajeedapp.org.qlf.data;

/**
 * A mushaf bookmark: the surah number (the parah number in the parah mushaf) and the saved
 * position, kept under the name "ruku number".
 */
public class MushafBookmark {

    private final int surahNumber;
    private final int rukuNumber;

    public MushafBookmark(int surahNumber, int rukuNumber) {
        this.surahNumber = surahNumber;
        this.rukuNumber = rukuNumber;
    }

    public int getSurahNumber() {
        return surahNumber;
    }

    public int getRukuNumber() {
        return rukuNumber;
    }
}
